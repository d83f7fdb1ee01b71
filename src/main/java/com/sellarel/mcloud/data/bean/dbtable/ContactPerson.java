package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A person in the owner's contact list (a friend of the patient app, or a patient the doctor
 * measures for). Fields ending in FM are the permissions the friend grants me ("from me"); the
 * others are the ones I grant the friend.
 * <p>
 * stateFlag: 1 = not yet synchronised / invitation pending, 2 = accepted friend.
 */
public class ContactPerson implements Parcelable, Cloneable, Serializable {

    /**
     * Extra body states kept in the contact's exts.
     */
    public enum ExtraBodyState {
        /**
         * Stored under its name() as the exts key, so renaming this constant orphans the values
         * already held under the old name.
         */
        HighSugar
    }

    private Integer id;
    private Integer contactPersonID;
    private Integer stateFlag;
    /**
     * Transient and left out of the parcel, so a copy rebuilt from either form has no owning
     * account until one is set again.
     */
    private transient Account belongAccount;

    private String nickname;
    private String remark;
    private String phone;
    private String email;
    private String IDCard;
    private String location;
    private String headPortraits;
    private String tag;

    private Boolean gender;
    private Integer age;
    private String height;
    private String weight;
    private String birthday;
    private String prebornday;
    private Integer athleteType;

    /**
     * A primitive, so it defaults to false; the parcel carries it as the int 1 or 0.
     */
    private boolean care;
    private int subsType;

    /** What I allow the friend. */
    private Boolean allowgauge;
    /**
     * Nullable so that an unset flag can be told apart from false; the getters below read null as
     * false.
     */
    private Boolean allowchat;
    private Boolean allowpush;
    private Integer allowViewType;

    /** What the friend allows me. */
    private Boolean allowgaugeFM;
    /**
     * Unlike the flags above, these getters return the nullable Boolean itself, so callers must
     * check for null before unboxing.
     */
    private Boolean alloweditFM;
    private Boolean allowchatFM;
    private Integer allowViewTypeFM;

    /** Doctor side: the service (team) the person is measured in, and the patient it stands for. */
    private Integer serviceId;
    /**
     * Written with writeSerializable, so Patient has to be Serializable, and a parcel delivers a
     * separate copy of it.
     */
    private Patient patient;
    /**
     * Transient and not parcelled; it is set only through attach.
     */
    private transient Subscribe subscribe;

    /**
     * Initialised here, and rebuilt as an empty map by the Parcel constructor when none was
     * written, so the exts methods never meet a null map.
     */
    private HashMap<String, Boolean> exts = new HashMap<>();

    public ContactPerson() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getContactPersonID() {
        return contactPersonID;
    }

    public void setContactPersonID(Integer contactPersonID) {
        this.contactPersonID = contactPersonID;
    }

    public Integer getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(Integer stateFlag) {
        this.stateFlag = stateFlag;
    }

    public Account getBelongAccount() {
        return belongAccount;
    }

    public void setBelongAccount(Account belongAccount) {
        this.belongAccount = belongAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The remark when one is set, else the nickname, else the phone.
     */
    public String getDisplayName() {
        // An empty remark falls through: remark "" with nickname "nick" gives "nick", and with
        // both empty the phone is returned even when it is null.
        if (!TextUtils.isEmpty(remark)) return remark;
        if (!TextUtils.isEmpty(nickname)) return nickname;
        return phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeadPortraits() {
        return headPortraits;
    }

    public void setHeadPortraits(String headPortraits) {
        this.headPortraits = headPortraits;
    }

    /**
     * The picture to show: the head portrait, or null when there is none (the view shows its
     * default picture then).
     */
    public String getDisplayHeadPortraits() {
        // An empty string is turned into null too, so callers need only one check.
        return TextUtils.isEmpty(headPortraits) ? null : headPortraits;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The tags stored comma-separated in tag, without empty pieces.
     */
    public List<String> getTagsList() {
        // Pieces are trimmed and blank ones skipped, so "a, ,b ," gives [a, b].
        List<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(tag)) {
            for (String t : tag.split(",")) {
                if (!TextUtils.isEmpty(t.trim())) {
                    tags.add(t.trim());
                }
            }
        }
        return tags;
    }

    /**
     * true = male, false = female, null = unknown.
     */
    public Boolean getGender() {
        return gender;
    }

    public void setGender(Boolean gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPrebornday() {
        return prebornday;
    }

    public void setPrebornday(String prebornday) {
        this.prebornday = prebornday;
    }

    public Integer getAthleteType() {
        return athleteType;
    }

    public void setAthleteType(Integer athleteType) {
        this.athleteType = athleteType;
    }

    public boolean isCare() {
        return care;
    }

    public void setCare(boolean care) {
        this.care = care;
    }

    public int getSubsType() {
        return subsType;
    }

    public void setSubsType(int subsType) {
        this.subsType = subsType;
    }

    public boolean getAllowgauge() {
        // A flag that was never set reads as false.
        return allowgauge != null && allowgauge;
    }

    public void setAllowgauge(boolean allowgauge) {
        // Boxes the primitive, so after a set the field is never null.
        this.allowgauge = allowgauge;
    }

    public boolean getAllowchat() {
        return allowchat != null && allowchat;
    }

    public void setAllowchat(boolean allowchat) {
        this.allowchat = allowchat;
    }

    public boolean getAllowpush() {
        return allowpush != null && allowpush;
    }

    public void setAllowpush(boolean allowpush) {
        this.allowpush = allowpush;
    }

    public Integer getAllowViewType() {
        return allowViewType;
    }

    public void setAllowViewType(Integer allowViewType) {
        this.allowViewType = allowViewType;
    }

    public Boolean getAllowgaugeFM() {
        return allowgaugeFM;
    }

    public void setAllowgaugeFM(Boolean allowgaugeFM) {
        this.allowgaugeFM = allowgaugeFM;
    }

    public Boolean getAlloweditFM() {
        return alloweditFM;
    }

    public void setAlloweditFM(Boolean alloweditFM) {
        this.alloweditFM = alloweditFM;
    }

    public Boolean getAllowchatFM() {
        return allowchatFM;
    }

    public void setAllowchatFM(Boolean allowchatFM) {
        this.allowchatFM = allowchatFM;
    }

    public Integer getAllowViewTypeFM() {
        return allowViewTypeFM;
    }

    public void setAllowViewTypeFM(Integer allowViewTypeFM) {
        this.allowViewTypeFM = allowViewTypeFM;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public boolean getExtsValue(ExtraBodyState state, boolean defaultValue) {
        // A state that was never set returns the caller's default rather than false.
        Boolean value = exts.get(state.name());
        return value == null ? defaultValue : value;
    }

    public void setExtsValue(ExtraBodyState state, boolean value) {
        exts.put(state.name(), value);
    }

    /** The subscription this contact is seen through (a subscription's member), or null. */
    public void attach(Subscribe subscribe) {
        // Not parcelled or serialized, so a rebuilt copy has to be attached again.
        this.subscribe = subscribe;
    }

    public Subscribe getSubscribe() {
        return subscribe;
    }

    public void setDiabetes(boolean diabetes) {
        // Stored as the HighSugar state, which getExtsValue reads back.
        setExtsValue(ExtraBodyState.HighSugar, diabetes);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the copy shares patient, belongAccount and
        // subscribe with the original.
        ContactPerson copy = (ContactPerson) super.clone();
        // A fresh map keeps setExtsValue on the copy from changing the original's states.
        copy.exts = new HashMap<>(exts);
        return copy;
    }

    @Override
    public int describeContents() {
        // Returning 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable boxed values go through writeValue, which records a type tag and so keeps null;
        // the constructor below must read them back in exactly this order, each with the matching
        // read method.
        dest.writeValue(id);
        dest.writeValue(contactPersonID);
        dest.writeValue(stateFlag);
        dest.writeString(nickname);
        dest.writeString(remark);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(IDCard);
        dest.writeString(location);
        dest.writeString(headPortraits);
        dest.writeString(tag);
        dest.writeValue(gender);
        dest.writeValue(age);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(birthday);
        dest.writeString(prebornday);
        dest.writeValue(athleteType);
        // Written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(care ? 1 : 0);
        dest.writeInt(subsType);
        dest.writeValue(allowgauge);
        dest.writeValue(allowchat);
        dest.writeValue(allowpush);
        dest.writeValue(allowViewType);
        dest.writeValue(allowgaugeFM);
        dest.writeValue(alloweditFM);
        dest.writeValue(allowchatFM);
        dest.writeValue(allowViewTypeFM);
        dest.writeValue(serviceId);
        // writeSerializable copies the patient with Java serialization, so the other side rebuilds
        // it as a separate object.
        dest.writeSerializable(patient);
        // The whole map goes as one serialized HashMap, keyed by ExtraBodyState names.
        dest.writeSerializable(exts);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a mismatch shifts every later read
     * and ends in a cast error or wrong data.
     */
    @SuppressWarnings("unchecked")
    protected ContactPerson(Parcel in) {
        // readValue needs a class loader to rebuild the tagged values, and this class's own loader
        // is used.
        ClassLoader loader = ContactPerson.class.getClassLoader();
        id = (Integer) in.readValue(loader);
        contactPersonID = (Integer) in.readValue(loader);
        stateFlag = (Integer) in.readValue(loader);
        nickname = in.readString();
        remark = in.readString();
        phone = in.readString();
        email = in.readString();
        IDCard = in.readString();
        location = in.readString();
        headPortraits = in.readString();
        tag = in.readString();
        gender = (Boolean) in.readValue(loader);
        age = (Integer) in.readValue(loader);
        height = in.readString();
        weight = in.readString();
        birthday = in.readString();
        prebornday = in.readString();
        athleteType = (Integer) in.readValue(loader);
        care = in.readInt() == 1;
        subsType = in.readInt();
        allowgauge = (Boolean) in.readValue(loader);
        allowchat = (Boolean) in.readValue(loader);
        allowpush = (Boolean) in.readValue(loader);
        allowViewType = (Integer) in.readValue(loader);
        allowgaugeFM = (Boolean) in.readValue(loader);
        alloweditFM = (Boolean) in.readValue(loader);
        allowchatFM = (Boolean) in.readValue(loader);
        allowViewTypeFM = (Integer) in.readValue(loader);
        serviceId = (Integer) in.readValue(loader);
        patient = (Patient) in.readSerializable();
        // The unchecked cast relies on writeToParcel having written a map from String to Boolean.
        Map<String, Boolean> e = (Map<String, Boolean>) in.readSerializable();
        // A null map becomes an empty one, which keeps the field non-null just as the field
        // initialiser does.
        exts = e == null ? new HashMap<String, Boolean>() : new HashMap<>(e);
    }

    /**
     * Parcelable needs this public static CREATOR field; the platform uses it to rebuild contacts
     * and arrays of them.
     */
    public static final Creator<ContactPerson> CREATOR = new Creator<ContactPerson>() {
        @Override
        public ContactPerson createFromParcel(Parcel in) {
            return new ContactPerson(in);
        }

        @Override
        public ContactPerson[] newArray(int size) {
            return new ContactPerson[size];
        }
    };
}
