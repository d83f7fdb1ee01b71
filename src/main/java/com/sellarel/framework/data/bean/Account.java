/*
 * Holds the signed-in account's profile and session token, and converts it to and from the
 * server's JSON. parse merges a reply into an existing instance, toJson writes the same keys back,
 * and clone gives an independent copy that can be edited without touching the original. Screens
 * read the fields through the accessors; isLoginSuccess derives the sign-in state and
 * getIDCardSecret a masked ID number.
 */
package com.sellarel.framework.data.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in user (a doctor in this program). Read from the server's account JSON by parse and
 * written back by toJson, with the same keys.
 */
public class Account implements Cloneable {

    /**
     * The pattern has day precision only, so the time of a birthday is lost on a round trip
     * through toJson and parse.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Stays -1 until a parse supplies an id.
     */
    private int id = -1;
    private String accessToken;
    private String realName;
    private String nickname;
    private String headPortRait;
    private String title;
    private String hospital;
    private String department;
    private String description;
    private String specialty;
    private String phone;
    private String phone2;
    private String email;
    private String email2;
    private String location;
    private Boolean male;
    private String IDCard;
    private Date birthday;
    /**
     * Height and weight stay null until the JSON or a setter gives a value; parse narrows JSON
     * numbers to float.
     */
    private Float tall;
    private Float weight;
    private String prebornday;
    private int doctorId;
    private int authenticated;
    private String qrCode;
    private int athleteType;
    private String passwordUnEncoded;
    private String deprecateUncodePw;

    /** Posted on the event bus when the account's own details were changed at the server. */
    public static class RecInfoChangeBean {
        public int ok;
    }

    /**
     * Merges the JSON into an existing account. A key that is missing or JSON null leaves its
     * field as it was, so a partial reply updates only what it carries. A null json or account
     * does nothing.
     */
    public static void parse(JSONObject json, Account account) {
        if (json == null || account == null) {
            return;
        }
        // optInt keeps the current value when the key is absent or not a number; id, doctorid,
        // authenticated and athletetype all follow this rule.
        account.id = json.optInt("id", account.id);
        account.accessToken = optString(json, "access_token", account.accessToken);
        account.realName = optString(json, "realname", account.realName);
        account.nickname = optString(json, "nickname", account.nickname);
        account.headPortRait = optString(json, "headportrait", account.headPortRait);
        account.title = optString(json, "title", account.title);
        account.hospital = optString(json, "hospital", account.hospital);
        account.department = optString(json, "department", account.department);
        account.description = optString(json, "description", account.description);
        account.specialty = optString(json, "specialty", account.specialty);
        account.phone = optString(json, "phone", account.phone);
        account.phone2 = optString(json, "phone2", account.phone2);
        account.email = optString(json, "email", account.email);
        account.email2 = optString(json, "email2", account.email2);
        account.location = optString(json, "location", account.location);
        if (json.has("gender")) {
            // Any gender other than F, in either case, sets male to true. With no gender key, male
            // keeps its value, which starts as null for unknown.
            account.male = !"F".equalsIgnoreCase(json.optString("gender"));
        }
        account.IDCard = optString(json, "idcard", account.IDCard);
        // Read with the same yyyy-MM-dd pattern that toJson writes; for example, 1990-05-20
        // becomes midnight of that day in the default time zone. A value that fails to parse
        // leaves the old birthday.
        String birthday = optString(json, "birthday", null);
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // SimpleDateFormat keeps parsing state, so a fresh instance for each call avoids
                // sharing one between threads.
                account.birthday = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(birthday);
            } catch (ParseException ignored) {
            }
        }
        if (json.has("tall") && !json.isNull("tall")) {
            // optDouble returns NaN for a value that is not a number; toJson later skips such a
            // value.
            account.tall = (float) json.optDouble("tall");
        }
        if (json.has("weight") && !json.isNull("weight")) {
            account.weight = (float) json.optDouble("weight");
        }
        account.prebornday = optString(json, "prebornday", account.prebornday);
        account.doctorId = json.optInt("doctorid", account.doctorId);
        account.authenticated = json.optInt("authenticated", account.authenticated);
        account.qrCode = optString(json, "qrcode", account.qrCode);
        account.athleteType = json.optInt("athletetype", account.athleteType);
    }

    private static String optString(JSONObject json, String key, String fallback) {
        // Returns the fallback for an absent key or a JSON null, so a null never overwrites a
        // stored field.
        return json.has(key) && !json.isNull(key) ? json.optString(key) : fallback;
    }

    /**
     * Writes the fields under the same keys that parse reads, so parse(toJson(), new Account())
     * rebuilds the account, with the birthday kept to the day. org.json drops a key whose value is
     * null, so unset text fields are left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("access_token", accessToken);
            json.put("realname", realName);
            json.put("nickname", nickname);
            json.put("headportrait", headPortRait);
            json.put("title", title);
            json.put("hospital", hospital);
            json.put("department", department);
            json.put("description", description);
            json.put("specialty", specialty);
            json.put("phone", phone);
            json.put("phone2", phone2);
            json.put("email", email);
            json.put("email2", email2);
            json.put("location", location);
            if (male != null) {
                // Written as M or F, the two values that parse tells apart.
                json.put("gender", male ? "M" : "F");
            }
            json.put("idcard", IDCard);
            if (birthday != null) {
                json.put("birthday", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(birthday));
            }
            // org.json rejects NaN. Putting it would throw, end the try early and leave the later
            // keys missing, so NaN heights and weights are left out.
            if (tall != null && !tall.isNaN()) {
                json.put("tall", tall.doubleValue());
            }
            if (weight != null && !weight.isNaN()) {
                json.put("weight", weight.doubleValue());
            }
            json.put("prebornday", prebornday);
            json.put("doctorid", doctorId);
            json.put("authenticated", authenticated);
            json.put("qrcode", qrCode);
            json.put("athletetype", athleteType);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field. Strings and the Float boxes cannot change, but a Date
        // can, so the copy gets its own birthday and an edit to one copy's birthday does not reach
        // the other.
        Account copy = (Account) super.clone();
        if (birthday != null) {
            copy.birthday = new Date(birthday.getTime());
        }
        return copy;
    }

    public boolean isLoginSuccess() {
        // Signed in means a non-empty access token; no other field is checked.
        return !TextUtils.isEmpty(accessToken);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadPortRait() { return headPortRait; }
    public String getTitle() { return title; }
    public String getHospital() { return hospital; }
    public String getDepartment() { return department; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSpecialty() { return specialty; }
    public void setSpecialty(String specialty) { this.specialty = specialty; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhone2() { return phone2; }
    public void setPhone2(String phone2) { this.phone2 = phone2; }
    public String getEmail() { return email; }
    public String getEmail2() { return email2; }
    public void setEmail2(String email2) { this.email2 = email2; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    /** Null while the gender is not known. */
    public Boolean isMale() { return male; }
    /**
     * Null marks the gender as unknown; toJson then leaves it out.
     */
    public void setMale(Boolean male) { this.male = male; }
    public String getIDCard() { return IDCard; }
    public void setIDCard(String IDCard) { this.IDCard = IDCard; }

    /** The ID number with all but its first and last four characters masked. */
    public String getIDCardSecret() {
        // With eight characters or fewer, the kept first and last four already cover the whole
        // value, so it is returned as is; null and empty are returned unchanged.
        if (TextUtils.isEmpty(IDCard) || IDCard.length() <= 8) {
            return IDCard;
        }
        StringBuilder masked = new StringBuilder(IDCard.substring(0, 4));
        // One star per hidden character; for example, ABCD12345678 (12 characters) becomes
        // ABCD****5678.
        for (int i = 4; i < IDCard.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(IDCard.substring(IDCard.length() - 4)).toString();
    }

    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    public Float getTall() { return tall; }
    public void setTall(Float tall) { this.tall = tall; }
    public Float getWeight() { return weight; }
    public void setWeight(Float weight) { this.weight = weight; }
    public String getPrebornday() { return prebornday; }
    public void setPrebornday(String prebornday) { this.prebornday = prebornday; }
    public int getDoctorId() { return doctorId; }
    public int getAuthenticated() { return authenticated; }

    /** Verified: status 1. */
    public boolean isAuthent() { return authenticated == 1; }

    public String getQrCode() { return qrCode; }
    public int getAthleteType() { return athleteType; }
    public void setPasswordUnEncoded(String password) { this.passwordUnEncoded = password; }
    public String getPasswordUnEncoded() { return passwordUnEncoded; }
    public void setDeprecateUncodePw(String password) { this.deprecateUncodePw = password; }
    public String getDeprecateUncodePw() { return deprecateUncodePw; }
}
