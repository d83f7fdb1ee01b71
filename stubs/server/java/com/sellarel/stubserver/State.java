/*
 * Parses the seed stream into one JSON tree, then rewrites its relative time keys into epoch
 * seconds in every nested object, using one clock reading so all records share the same "now".
 * Only then is the tree split into per-kind record lists, which the other code reads and changes
 * in place, next to the read-marker set, the token map and the upload map. After loading, each
 * doctorid found in a message's replies is added to that message's handlers array. Look-ups scan a
 * list and compare the string form of the wanted value with the record's field, so a number and
 * its decimal text match alike. The JSON builders join records across lists by their ids, make
 * seed paths absolute with the base URL, and compute derived fields such as age, BMI and whether a
 * message is still open. A message's shown state can become 5 once 24 hours have passed since it
 * was asked, without its stored state changing.
 */
package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The server's data, in memory: loaded from the seed (the class path resource /seed.json) and
 * changed by the calls. Records are JsonObjects with the seed's keys; relative seed times
 * ("days_ago", "hours_ago", "x_days_ago", "x_days_later") become absolute epoch seconds at load
 * ("time" or "x"). It also turns records into the JSON shapes the app reads.
 */
final class State {

    final JsonObject msgTypes;
    final List<JsonObject> doctors;
    final List<JsonObject> teams;
    final List<JsonObject> orders;
    final List<JsonObject> patients;
    final List<JsonObject> memberships;
    final List<JsonObject> groups;
    final List<JsonObject> measures;
    final List<JsonObject> drugs;
    final List<JsonObject> barcodeProducts;
    final List<JsonObject> patientDrugs;
    final List<JsonObject> messages;
    final List<JsonObject> phrases;
    final List<JsonObject> remarks;
    final List<JsonObject> articles;
    final List<JsonObject> inquiries;
    final List<JsonObject> questionnaires;
    final List<JsonObject> menus;
    final List<JsonObject> foods;
    /** Contacts and notifications of the contact screens (ContactRoutes). */
    final List<JsonObject> contacts;
    final List<JsonObject> notifies;
    /** Records sent by uploadServiceData / queryService. */
    final List<JsonObject> dataRecords = new ArrayList<>();
    /** "messageid:doctorid" of messages a doctor has opened. */
    final Set<String> reads = new HashSet<>();
    /** access_token -> doctorid. */
    final Map<String, Integer> tokens = new HashMap<>();
    /** Uploaded files by key (the path under /files/). */
    final Map<String, Request.Upload> files = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int nextId = 100000;

    State(InputStream seed) throws IOException {
        JsonObject root = new JsonParser().parse(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        long now = now();
        absolutize(root, now);
        msgTypes = root.has("msgtypes") ? root.getAsJsonObject("msgtypes") : new JsonObject();
        doctors = list(root, "doctors");
        teams = list(root, "teams");
        orders = list(root, "orders");
        patients = list(root, "patients");
        memberships = list(root, "memberships");
        groups = list(root, "groups");
        measures = list(root, "measures");
        drugs = list(root, "drugs");
        barcodeProducts = list(root, "barcode_products");
        patientDrugs = list(root, "patient_drugs");
        messages = list(root, "messages");
        phrases = list(root, "phrases");
        remarks = list(root, "remarks");
        articles = list(root, "articles");
        inquiries = list(root, "inquiries");
        questionnaires = list(root, "questionnaires");
        menus = list(root, "menus");
        foods = list(root, "foods");
        contacts = list(root, "contacts");
        notifies = list(root, "notifies");
        for (JsonObject read : list(root, "reads")) {
            reads.add(J.i(read, "messageid", 0) + ":" + J.i(read, "doctorid", 0));
        }
        for (JsonObject m : messages) {
            JsonArray handlers = J.arr(m, "handlers");
            for (JsonObject reply : J.objects(J.arr(m, "replies"))) {
                if (reply.has("doctorid") && !handlers.contains(reply.get("doctorid"))) {
                    handlers.add(reply.get("doctorid"));
                }
            }
        }
    }

    private static List<JsonObject> list(JsonObject root, String key) {
        return root.has(key) ? J.objects(root.getAsJsonArray(key)) : new ArrayList<JsonObject>();
    }

    /** Rewrites the seed's relative times in place, in every nested object. */
    private static void absolutize(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                absolutize(child, now);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Entry<String, JsonElement> entry : new ArrayList<>(o.entrySet())) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                    double amount = value.getAsDouble();
                    if (key.equals("days_ago")) {
                        o.addProperty("time", now - (long) (amount * 86400));
                    } else if (key.equals("hours_ago")) {
                        o.addProperty("time", now - (long) (amount * 3600));
                    } else if (key.endsWith("_days_ago")) {
                        o.addProperty(key.substring(0, key.length() - 9), now - (long) (amount * 86400));
                    } else if (key.endsWith("_days_later")) {
                        o.addProperty(key.substring(0, key.length() - 11), now + (long) (amount * 86400));
                    }
                } else {
                    absolutize(value, now);
                }
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized int newId() {
        return ++nextId;
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- look-ups ----

    static JsonObject find(List<JsonObject> list, String key, Object value) {
        if (value == null) {
            return null;
        }
        String wanted = value.toString();
        for (JsonObject o : list) {
            if (wanted.equals(J.s(o, key))) {
                return o;
            }
        }
        return null;
    }

    JsonObject doctor(int doctorId) {
        return find(doctors, "doctorid", doctorId);
    }

    JsonObject doctorByPhone(String phone) {
        return find(doctors, "phone", phone);
    }

    JsonObject team(int serviceId) {
        return find(teams, "serviceid", serviceId);
    }

    JsonObject patient(int syncId) {
        return find(patients, "syncid", syncId);
    }

    JsonObject membership(int serviceId, int syncId) {
        for (JsonObject m : memberships) {
            if (J.i(m, "serviceid", -1) == serviceId && J.i(m, "syncid", -1) == syncId) {
                return m;
            }
        }
        return null;
    }

    List<JsonObject> membersOf(int serviceId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : memberships) {
            if (J.i(m, "serviceid", -1) == serviceId) {
                list.add(m);
            }
        }
        return list;
    }

    boolean isTeamMember(JsonObject team, int doctorId) {
        for (JsonElement e : J.arr(team, "members")) {
            if (e.getAsInt() == doctorId) {
                return true;
            }
        }
        return false;
    }

    boolean isAdmin(JsonObject team, int doctorId) {
        return J.i(team, "admin", -1) == doctorId;
    }

    JsonObject message(int messageId) {
        return find(messages, "messageid", messageId);
    }

    JsonObject drug(int drugId) {
        return find(drugs, "drugid", drugId);
    }

    // ---- passwords ----

    /** A password matches when it equals the stored one, or one is the MD5 hex of the other. */
    static boolean passwordMatches(String stored, String given) {
        if (stored == null || given == null) {
            return false;
        }
        return stored.equals(given) || md5(given).equalsIgnoreCase(stored) || md5(stored).equalsIgnoreCase(given);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- formatting ----

    static String formatTime(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }

    static String dateTime(long seconds) {
        return formatTime(seconds, "yyyy-MM-dd HH:mm");
    }

    static String date(long seconds) {
        return formatTime(seconds, "yyyy-MM-dd");
    }

    /** Whole years from a "yyyy-MM-dd" birthday to today, or null. */
    static Integer age(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return null;
        }
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
            Calendar today = Calendar.getInstance();
            int years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                years--;
            }
            return years;
        } catch (ParseException e) {
            return null;
        }
    }

    /** An absolute URL for a path on this server; full URLs and empty values pass unchanged. */
    static String url(String base, String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || !pathOrUrl.startsWith("/")) {
            return pathOrUrl;
        }
        return base + pathOrUrl;
    }

    /** Gender as the patient beans show it ("男" / "女"); accepts M/F, male/female and 男/女. */
    static String genderText(String gender) {
        String code = genderCode(gender);
        return code == null ? gender : ("M".equals(code) ? "男" : "女");
    }

    /** Gender as "M" / "F", or null when the text is none of the known forms. */
    static String genderCode(String gender) {
        if (gender == null) {
            return null;
        }
        String g = gender.trim().toLowerCase();
        if (g.equals("m") || g.equals("male") || g.equals("男") || g.equals("1")) {
            return "M";
        }
        if (g.equals("f") || g.equals("female") || g.equals("女") || g.equals("2") || g.equals("0")) {
            return "F";
        }
        return null;
    }

    // ---- shapes the app reads ----

    /** framework.data.bean.Account (parse reads these keys). */
    JsonObject accountJson(JsonObject d, String token, String base) {
        return J.obj(
                "id", d.get("id"),
                "doctorid", d.get("doctorid"),
                "access_token", token,
                "realname", J.s(d, "realname"),
                "nickname", J.s(d, "nickname"),
                "headportrait", url(base, J.t(d, "avatar")),
                "phone", J.s(d, "phone"),
                "gender", J.s(d, "gender"),
                "birthday", J.s(d, "birthday"),
                "title", J.s(d, "title"),
                "hospital", J.s(d, "hospital"),
                "department", J.s(d, "department"),
                "description", J.s(d, "description"),
                "specialty", J.s(d, "specialty"),
                "email", J.s(d, "email"),
                "phone2", J.s(d, "phone2"), "email2", J.s(d, "email2"),
                "idcard", J.s(d, "idcard"), "location", J.s(d, "location"),
                "qrcode", base + "/qrcode.png?doctorid=" + J.s(d, "doctorid"),
                "authenticated", J.i(d, "authenticated", 0));
    }

    /** doctor.bean.DoctorBean; ismember and isadmin refer to serviceId when it is above 0. */
    JsonObject doctorJson(JsonObject d, int serviceId, String base) {
        JsonObject o = J.obj(
                "doctorid", d.get("doctorid"),
                "name", J.s(d, "realname"),
                "avatar", url(base, J.t(d, "avatar")),
                "hospital", J.s(d, "hospital"),
                "department", J.s(d, "department"),
                "gender", genderText(J.s(d, "gender")),
                "birthday", J.s(d, "birthday"),
                "phone", J.s(d, "phone"),
                "description", J.s(d, "description"),
                "title", J.s(d, "title"),
                "specialty", J.s(d, "specialty"),
                "logintime", J.l(d, "login", 0),
                "createtime", J.l(d, "created", 0),
                "isauthent", J.yn(J.i(d, "authenticated", 0) == 1));
        JsonObject team = serviceId > 0 ? team(serviceId) : null;
        if (team != null) {
            int doctorId = J.i(d, "doctorid", 0);
            J.put(o, "ismember", J.yn(isTeamMember(team, doctorId)));
            J.put(o, "isadmin", J.yn(isAdmin(team, doctorId)));
        }
        return o;
    }

    /** Messages of a team still waiting for a first answer. */
    int untreated(int serviceId) {
        int count = 0;
        for (JsonObject m : messages) {
            if (J.i(m, "serviceid", -1) == serviceId && messageState(m) == 0) {
                count++;
            }
        }
        return count;
    }

    /** doctor.bean.TeamReferBean as seen by doctorId. */
    JsonObject teamJson(JsonObject team, int doctorId, String base) {
        int serviceId = J.i(team, "serviceid", 0);
        JsonArray doctorList = new JsonArray();
        for (JsonElement e : J.arr(team, "members")) {
            JsonObject d = doctor(e.getAsInt());
            if (d != null) {
                doctorList.add(doctorJson(d, serviceId, base));
            }
        }
        return J.obj(
                "serviceid", serviceId,
                "title", J.s(team, "title"),
                "description", J.s(team, "description"),
                "avatar", url(base, J.t(team, "avatar")),
                "member_num", membersOf(serviceId).size(),
                "i_untreated", String.valueOf(untreated(serviceId)),
                "doctor", doctorList,
                "schedule", J.arr(team, "schedule").deepCopy(),
                "isadmin", J.yn(isAdmin(team, doctorId)),
                "is_face", J.t(team, "is_face").isEmpty() ? "N" : J.s(team, "is_face"),
                "face_doctor", J.t(team, "face_doctor"));
    }

    String patientAvatar(JsonObject p, String base) {
        String avatar = J.s(p, "avatar");
        if (avatar == null) {
            avatar = "/static/avatar/p" + J.s(p, "syncid") + ".png";
        }
        return url(base, avatar);
    }

    /**
     * mcloud.data.bean.java.Patient (Gson names and parse keys). With serviceId above 0 the
     * service's own fields (membership, care flag, summary, groups, drugs, last consult) are
     * added.
     */
    JsonObject patientJson(JsonObject p, int serviceId, String base) {
        int syncId = J.i(p, "syncid", 0);
        JsonObject o = J.obj(
                "syncid", syncId,
                "nickname", J.s(p, "nickname"),
                "username", J.s(p, "username"),
                "avatar", patientAvatar(p, base),
                "phone", J.s(p, "phone"),
                "account", J.s(p, "phone"),
                "idcode", J.s(p, "idcode"),
                "gender", genderText(J.s(p, "gender")),
                "birthday", J.s(p, "birthday"),
                "tall", J.s(p, "tall"),
                "weight", J.s(p, "weight"),
                "location", J.s(p, "location"),
                "address", J.s(p, "address"),
                "email", J.s(p, "email"),
                "athletetype", p.get("athletetype"),
                "activated", J.s(p, "activated") == null ? "Y" : J.s(p, "activated"),
                "iscontact", "N");
        Integer age = age(J.s(p, "birthday"));
        if (age != null) {
            J.put(o, "age", String.valueOf(age));
        }
        double tall = J.d(p, "tall", 0);
        double weight = J.d(p, "weight", 0);
        if (tall > 0 && weight > 0) {
            J.put(o, "bmi", String.format(Locale.US, "%.1f", weight / (tall / 100 * tall / 100)));
        }
        if (p.has("exts")) {
            J.put(o, "exts", p.get("exts").deepCopy());
        }
        if (serviceId > 0) {
            JsonObject team = team(serviceId);
            JsonObject m = membership(serviceId, syncId);
            J.put(o, "serviceid", serviceId);
            J.put(o, "title", team == null ? null : J.s(team, "title"));
            J.put(o, "ismember", J.yn(m != null));
            if (m != null) {
                J.put(o, "jointime", J.l(m, "joined", 0));
                J.put(o, "joinDate", date(J.l(m, "joined", 0)));
                J.put(o, "isnew", J.t(m, "is_new").isEmpty() ? "N" : J.s(m, "is_new"));
                J.put(o, "service_iscare", J.yes(J.s(m, "iscare")) ? "Y" : "N");
                J.put(o, "service_summary", J.t(m, "summary"));
                J.put(o, "service_history", J.t(m, "history"));
                J.put(o, "showpd", J.yes(J.s(m, "showpd")) ? "Y" : "N");
                J.put(o, "showhd", J.yes(J.s(m, "showhd")) ? "Y" : "N");
                J.put(o, "labels", J.arr(m, "labels").deepCopy());
                J.put(o, "service_medicine", medicineSummary(serviceId, syncId));
                if (m.has("recipe")) {
                    J.put(o, "service_recipe", m.get("recipe").deepCopy());
                }
                JsonObject consult = lastConsult(serviceId, syncId);
                if (consult != null) {
                    J.put(o, "service_consult", J.obj(
                            "content", J.s(consult, "content"),
                            "attachment", joinUrls(J.strings(J.arr(consult, "images")), base)));
                }
            }
        }
        return o;
    }

    /** Names of the drugs the patient takes in this service, joined with "、". */
    String medicineSummary(int serviceId, int syncId) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject pd : patientDrugs) {
            if (J.i(pd, "serviceid", -1) == serviceId && J.i(pd, "syncid", -1) == syncId
                    && J.yes(J.s(pd, "istaking"))) {
                JsonObject drug = drug(J.i(pd, "drugid", 0));
                String name = drug != null ? J.s(drug, "name") : J.s(pd, "medicinename");
                if (name != null) {
                    sb.append(sb.length() > 0 ? "、" : "").append(name);
                }
            }
        }
        return sb.toString();
    }

    private JsonObject lastConsult(int serviceId, int syncId) {
        JsonObject last = null;
        for (JsonObject m : messages) {
            if (J.i(m, "serviceid", -1) == serviceId && J.i(m, "syncid", -1) == syncId
                    && !"doctor".equals(J.s(m, "origin")) && J.i(m, "msgtype", 0) != 7
                    && (last == null || J.l(m, "time", 0) > J.l(last, "time", 0))) {
                last = m;
            }
        }
        return last;
    }

    static String joinUrls(List<String> paths, String base) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            if (path != null && !path.isEmpty()) {
                sb.append(sb.length() > 0 ? "," : "").append(url(base, path));
            }
        }
        return sb.toString();
    }

    // ---- messages ----

    /**
     * The state shown for a message (see TeamMessageBase.state): the stored state, except that a
     * phone consult nobody answered within 24 hours has timed out (5), and so has a consult (type 8)
     * still open 24 hours after it was asked.
     */
    int messageState(JsonObject m) {
        int state = J.i(m, "state", 0);
        if (state == 0 && J.i(m, "msgtype", 0) == 13 && now() > J.l(m, "time", 0) + 86400) {
            return 5;
        }
        if (J.i(m, "msgtype", 0) == 8 && !isClosedState(state) && now() >= J.l(m, "time", 0) + 86400) {
            return 5;
        }
        return state;
    }

    static boolean isClosedState(int state) {
        return state == 1 || state == 4 || state == 5;
    }

    boolean handledBy(JsonObject m, int doctorId) {
        for (JsonElement e : J.arr(m, "handlers")) {
            if (e.getAsInt() == doctorId) {
                return true;
            }
        }
        return false;
    }

    long lastActivity(JsonObject m) {
        long t = J.l(m, "time", 0);
        for (JsonObject reply : J.objects(J.arr(m, "replies"))) {
            t = Math.max(t, J.l(reply, "time", 0));
        }
        return t;
    }

    String typeName(int msgType) {
        String name = J.s(msgTypes, String.valueOf(msgType));
        return name == null ? "消息" : name;
    }

    /** One entry of the message list / the message detail (TeamMessageContainer.parseBase keys). */
    JsonObject messageJson(JsonObject m, int doctorId, String base, boolean withReplies) {
        int messageId = J.i(m, "messageid", 0);
        int serviceId = J.i(m, "serviceid", 0);
        int syncId = J.i(m, "syncid", 0);
        int msgType = J.i(m, "msgtype", 1);
        int state = messageState(m);
        JsonObject team = team(serviceId);
        JsonObject p = patient(syncId);
        JsonObject ms = membership(serviceId, syncId);
        JsonObject o = J.obj(
                "messageid", messageId,
                "msgtype", msgType,
                "typename", typeName(msgType),
                "serviceid", serviceId,
                "servicename", team == null ? null : J.s(team, "title"),
                "syncid", syncId,
                "nickname", p != null ? J.s(p, "nickname") : J.s(m, "nickname"),
                "avatar", p != null ? patientAvatar(p, base) : (team == null ? null : url(base, J.t(team, "avatar"))),
                "content", J.s(m, "content"),
                "createtime", dateTime(J.l(m, "time", 0)),
                "uptime", lastActivity(m),
                "state", state,
                "msgstate", isClosedState(state) ? 2 : (state == 0 ? 0 : 1),
                "isclosed", J.yn(isClosedState(state)),
                "filter", handledBy(m, doctorId) ? 2 : 1,
                "unread", J.yn(!reads.contains(messageId + ":" + doctorId)),
                "showpd", ms != null && J.yes(J.s(ms, "showpd")) ? "Y" : "N",
                "showhd", ms != null && J.yes(J.s(ms, "showhd")) ? "Y" : "N");
        JsonElement data = m.get("data");
        if (data != null && !data.isJsonNull()) {
            if (data.isJsonPrimitive() && (msgType == 6 || msgType == 9)) {
                J.put(o, "data", url(base, data.getAsString()));
            } else {
                J.put(o, "data", data.deepCopy());
            }
        }
        if (msgType == 9 && data != null && data.isJsonPrimitive()) {
            J.put(o, "url", url(base, data.getAsString()));
        }
        String images = joinUrls(J.strings(J.arr(m, "images")), base);
        if (!images.isEmpty()) {
            J.put(o, "images", images);
        }
        if (m.has("attach_url")) {
            J.put(o, "attach_name", J.s(m, "attach_name"));
            J.put(o, "attach_url", url(base, J.s(m, "attach_url")));
        }
        if (msgType == 13 && state == 0 || msgType == 8 && !isClosedState(state)) {
            J.put(o, "lefttime", Math.max(0, J.l(m, "time", 0) + 86400 - now()));
        }
        if (m.has("tel_date")) {
            J.put(o, "tel_date", J.s(m, "tel_date"));
        }
        JsonArray links = new JsonArray();
        for (JsonObject link : J.objects(J.arr(m, "links"))) {
            links.add(J.obj("name", J.s(link, "name"), "url", url(base, J.s(link, "url"))));
        }
        if (links.size() > 0) {
            J.put(o, "share_data", links);
        }
        JsonObject lastDoctorReply = null;
        JsonArray replies = new JsonArray();
        for (JsonObject reply : J.objects(J.arr(m, "replies"))) {
            replies.add(replyJson(reply, base));
            if (reply.has("doctorid")) {
                lastDoctorReply = reply;
            }
        }
        if (lastDoctorReply != null) {
            JsonObject d = doctor(J.i(lastDoctorReply, "doctorid", 0));
            if (d != null) {
                J.put(o, "doctor", J.obj(
                        "avatar", url(base, J.t(d, "avatar")),
                        "username", J.s(d, "realname"),
                        "name", J.s(d, "realname"),
                        "time", dateTime(J.l(lastDoctorReply, "time", 0))));
            }
        }
        if (withReplies) {
            J.put(o, "reply", replies);
        }
        return o;
    }

    /** TeamMessageContainer.ReplyItem keys; the author is a doctor or the patient. */
    JsonObject replyJson(JsonObject reply, String base) {
        String name;
        String avatar;
        if (reply.has("doctorid")) {
            JsonObject d = doctor(J.i(reply, "doctorid", 0));
            name = d == null ? "" : J.s(d, "realname");
            avatar = d == null ? "" : url(base, J.t(d, "avatar"));
        } else {
            JsonObject p = patient(J.i(reply, "syncid", 0));
            name = p == null ? "" : J.s(p, "nickname");
            avatar = p == null ? "" : patientAvatar(p, base);
        }
        JsonObject o = J.obj(
                "username", name,
                "avatar", avatar,
                "content", J.t(reply, "content"),
                "createtime", dateTime(J.l(reply, "time", 0)),
                "images", joinUrls(J.strings(J.arr(reply, "images")), base));
        if (reply.has("attach_url")) {
            J.put(o, "attach_name", J.s(reply, "attach_name"));
            J.put(o, "attach_url", url(base, J.s(reply, "attach_url")));
        }
        return o;
    }

    // ---- drugs ----

    /** doctor.bean.DrugBean for a catalogue drug. */
    JsonObject catalogueDrugJson(JsonObject drug) {
        return J.obj(
                "id", drug.get("drugid"),
                "drugid", drug.get("drugid"),
                "medicinename", J.s(drug, "name"),
                "company", J.s(drug, "company"),
                "specification", J.s(drug, "specification"),
                "unit", J.s(drug, "unit"),
                "dose", J.s(drug, "dose"));
    }

    /** doctor.bean.DrugBean for an entry of a patient's drug plan. */
    JsonObject planDrugJson(JsonObject pd) {
        JsonObject drug = drug(J.i(pd, "drugid", 0));
        JsonObject o = drug == null ? new JsonObject() : catalogueDrugJson(drug);
        long start = J.l(pd, "start", 0);
        long stop = J.l(pd, "stop", 0);
        boolean taking = J.yes(J.s(pd, "istaking")) && (stop == 0 || stop > now());
        J.put(o, "id", pd.get("id"));
        J.put(o, "drugid", J.i(pd, "drugid", 0));
        if (pd.has("medicinename")) {
            J.put(o, "medicinename", J.s(pd, "medicinename"));
        }
        if (pd.has("specification")) {
            J.put(o, "specification", J.s(pd, "specification"));
        }
        if (pd.has("unit")) {
            J.put(o, "unit", J.s(pd, "unit"));
        }
        J.put(o, "freq", J.i(pd, "freq", 0));
        J.put(o, "days", J.i(pd, "days", 0));
        J.put(o, "starttime", start > 0 ? date(start) : "");
        J.put(o, "stoptime", stop > 0 ? date(stop) : "");
        J.put(o, "restnum", J.d(pd, "restnum", 0));
        J.put(o, "isclock", J.yes(J.s(pd, "isclock")) ? "Y" : "N");
        J.put(o, "istaking", J.yn(taking));
        J.put(o, "setting", J.arr(pd, "setting").deepCopy());
        return o;
    }

    /** A "yyyy-MM-dd" date as epoch seconds, or fallback. */
    static long parseDate(String text, long fallback) {
        if (text == null || text.isEmpty()) {
            return fallback;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text).getTime() / 1000;
        } catch (ParseException e) {
            return fallback;
        }
    }
}
