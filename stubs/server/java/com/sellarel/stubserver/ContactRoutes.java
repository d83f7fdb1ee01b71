package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The patients' app contact calls (cloud/contact): user search by phone, the signed-in account's
 * contacts (friend requests, contacts without a cloud account and their upload, tags) and its
 * notifications. Users are the patients; a contact record is {id, doctorid, userid (null until
 * synchronised), phone, nickname, remark, tag, stateflag (1 pending / not synchronised, 2 friend),
 * care}. A notification is {id, doctorid (or userid, for a user), type, fromid, content, time,
 * processed}.
 */
final class ContactRoutes {

    private final State state;

    ContactRoutes(State state) {
        this.state = state;
    }

    void addTo(Map<String, Router.Api> apis) {
        apis.put("/app/userQuery", this::userQuery);
        apis.put("/app/contactList", this::contactList);
        apis.put("/app/contactApply", this::contactApply);
        apis.put("/app/contactAdd", this::contactAdd);
        apis.put("/app/contactSync", this::contactSync);
        apis.put("/app/contactTag", this::contactTag);
        apis.put("/app/contactUpdate", this::contactUpdate);
        apis.put("/app/contactPermission", this::contactPermission);
        apis.put("/app/contactInvite", this::contactInvite);
        apis.put("/app/contactState", this::contactState);
        apis.put("/app/contactDelete", this::contactDelete);
        apis.put("/app/notifyList", this::notifyList);
        apis.put("/app/notifyProcess", this::notifyProcess);
    }

    private static Router.Fail fail(int code, String message) {
        return new Router.Fail(code, message);
    }

    private static String need(Request r, String key) {
        String v = r.str(key);
        if (v == null || v.isEmpty()) {
            throw fail(40004, "缺少参数 " + key);
        }
        return v;
    }

    private static int me(Request r) {
        return J.i(r.doctor, "doctorid", 0);
    }

    private JsonObject user(String phone) {
        JsonObject p = State.find(state.patients, "phone", phone);
        if (p == null) {
            throw fail(41200, "该手机号未注册");
        }
        return p;
    }

    private List<JsonObject> mine(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : state.contacts) {
            if (J.i(c, "doctorid", 0) == me(r)) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject myContact(Request r, int id) {
        for (JsonObject c : mine(r)) {
            if (J.i(c, "id", 0) == id) {
                return c;
            }
        }
        throw fail(41500, "联系人不存在");
    }

    private JsonObject userJson(JsonObject p, String base) {
        String gender = State.genderCode(J.s(p, "gender"));
        return J.obj("id", J.i(p, "syncid", 0), "contactpersonid", J.i(p, "syncid", 0),
                "nickname", J.s(p, "nickname"), "phone", J.s(p, "phone"), "location", J.s(p, "location"),
                "gender", gender, "age", State.age(J.s(p, "birthday")), "avatar", state.patientAvatar(p, base));
    }

    private JsonObject contactJson(JsonObject c, String base) {
        JsonObject p = c.has("userid") ? state.patient(J.i(c, "userid", 0)) : null;
        JsonObject o = p == null ? new JsonObject() : userJson(p, base);
        J.put(o, "id", J.i(c, "id", 0));
        J.put(o, "stateflag", J.i(c, "stateflag", 1));
        J.put(o, "phone", J.s(c, "phone"));
        if (p == null) {
            J.put(o, "nickname", J.s(c, "nickname"));
        }
        J.put(o, "remark", J.s(c, "remark"));
        J.put(o, "tag", J.s(c, "tag"));
        J.put(o, "care", "Y".equals(J.s(c, "care")));
        // what I let the friend do, and what the friend lets me do (FM); friends default to all
        boolean friend = J.i(c, "stateflag", 1) == 2;
        for (String key : new String[]{"allowgauge", "allowchat", "allowpush", "allowchatfm", "alloweditfm"}) {
            J.put(o, key, friend && !"N".equals(J.s(c, key)));
        }
        // measuring for a friend needs the friend's own consent
        J.put(o, "allowgaugefm", "Y".equals(J.s(c, "allowtest")));
        J.put(o, "allowviewtype", J.i(c, "allowviewtype", friend ? 2 : 0));
        J.put(o, "allowviewtypefm", friend ? J.i(c, "allowviewtypefm", 2) : 0);
        J.put(o, "substype", J.i(c, "substype", 0));
        return o;
    }

    private JsonObject listOf(List<JsonObject> contacts, String base) {
        JsonArray list = new JsonArray();
        for (JsonObject c : contacts) {
            list.add(contactJson(c, base));
        }
        return J.obj("list", list);
    }

    private JsonElement userQuery(Request r) {
        return userJson(user(need(r, "target")), r.base);
    }

    private JsonElement contactList(Request r) {
        return listOf(mine(r), r.base);
    }

    private void notAContact(Request r, String phone) {
        for (JsonObject c : mine(r)) {
            if (phone.equals(J.s(c, "phone"))) {
                throw fail(40009, "已经是联系人");
            }
        }
    }

    private JsonObject newContact(Request r, String phone) {
        JsonObject c = J.obj("id", state.newId(), "doctorid", me(r), "phone", phone, "stateflag", 1);
        state.contacts.add(c);
        return c;
    }

    /** A friend request: the contact waits (stateflag 1) until the user accepts. */
    private JsonElement contactApply(Request r) {
        String phone = need(r, "phone");
        JsonObject p = user(phone);
        notAContact(r, phone);
        JsonObject c = newContact(r, phone);
        J.put(c, "userid", J.i(p, "syncid", 0));
        J.put(c, "remark", r.str("remark"));
        state.notifies.add(J.obj("id", state.newId(), "userid", J.i(p, "syncid", 0), "type", "friend_request",
                "fromid", me(r), "content", J.t(r.doctor, "nickname") + " 请求加你为好友", "time", State.now()));
        return contactJson(c, r.base);
    }

    /** A contact without a cloud account: not synchronised (stateflag 1) until contactSync. */
    private JsonElement contactAdd(Request r) {
        String phone = need(r, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw fail(40004, "手机号格式错误");
        }
        notAContact(r, phone);
        JsonObject c = newContact(r, phone);
        J.put(c, "nickname", need(r, "nickname"));
        return contactJson(c, r.base);
    }

    /** Uploads the contact: it is linked to the user with its phone (registered if new). */
    private JsonElement contactSync(Request r) {
        JsonObject c = myContact(r, need(r, "id").matches("\\d+") ? Integer.parseInt(r.str("id")) : 0);
        if (!c.has("userid")) {
            JsonObject p = State.find(state.patients, "phone", J.s(c, "phone"));
            if (p == null) {
                p = J.obj("syncid", state.newId(), "nickname", J.s(c, "nickname"), "username", J.s(c, "nickname"),
                        "phone", J.s(c, "phone"));
                state.patients.add(p);
            }
            J.put(c, "userid", J.i(p, "syncid", 0));
        }
        J.put(c, "stateflag", 2);
        return contactJson(c, r.base);
    }

    private JsonObject contactOf(Request r) {
        String id = need(r, "id");
        return myContact(r, id.matches("\\d+") ? Integer.parseInt(id) : 0);
    }

    /** [id, remark, care Y/N]: remark over 20 (Chinese counting two) or with a comma is refused. */
    private JsonElement contactUpdate(Request r) {
        JsonObject c = contactOf(r);
        String remark = r.raw("remark");
        if (remark != null) {
            int length = 0;
            for (char ch : remark.toCharArray()) {
                length += ch > 0x7f ? 2 : 1;
            }
            if (length > 20 || remark.contains(",")) {
                throw fail(40004, "备注无效");
            }
            J.put(c, "remark", remark.isEmpty() ? null : remark);
        }
        if (r.str("care") != null) {
            J.put(c, "care", "Y".equals(r.str("care")) ? "Y" : "N");
        }
        for (String key : new String[]{"allowgauge", "allowchat", "allowpush"}) {
            if (r.str(key) != null) {
                J.put(c, key, "Y".equals(r.str(key)) ? "Y" : "N");
            }
        }
        for (String key : new String[]{"allowviewtype", "substype"}) {
            if (r.integer(key) != null) {
                J.put(c, key, r.integer(key));
            }
        }
        return contactJson(c, r.base);
    }

    /** Sends the invitation of a contact that has no cloud account yet again. */
    private JsonElement contactInvite(Request r) {
        JsonObject c = contactOf(r);
        if (J.i(c, "stateflag", 1) != 1) {
            throw fail(40009, "已经是好友");
        }
        J.put(c, "invited", State.now());
        return contactJson(c, r.base);
    }

    /** The contact as it stands now (state and the friend's permissions). */
    private JsonElement contactState(Request r) {
        return contactJson(contactOf(r), r.base);
    }

    private JsonElement contactDelete(Request r) {
        JsonObject c = contactOf(r);
        state.contacts.remove(c);
        return J.obj("id", J.i(c, "id", 0));
    }

    /** [id, type allowtest / allowview / allowedit, reason]: a permission request to the friend. */
    private JsonElement contactPermission(Request r) {
        JsonObject c = contactOf(r);
        String type = need(r, "type");
        if (!Arrays.asList("allowtest", "allowview", "allowedit").contains(type)) {
            throw fail(40004, "权限类型无效");
        }
        if (J.i(c, "stateflag", 1) != 2) {
            throw fail(40005, "还不是好友");
        }
        state.notifies.add(J.obj("id", state.newId(), "userid", J.i(c, "userid", 0), "type", "perm_request",
                "fromid", me(r), "perm", type, "content", J.t(r.doctor, "nickname") + " 申请权限 " + type
                        + (r.str("reason") == null || r.str("reason").isEmpty() ? "" : "：" + r.str("reason")),
                "time", State.now()));
        return new JsonObject();
    }

    private static Set<String> tags(JsonObject c) {
        Set<String> tags = new LinkedHashSet<>();
        for (String t : J.t(c, "tag").split(",")) {
            if (!t.trim().isEmpty()) {
                tags.add(t.trim());
            }
        }
        return tags;
    }

    private static List<String> ids(Request r, String key) {
        String v = r.str(key);
        return v == null || v.isEmpty() ? new ArrayList<String>() : Arrays.asList(v.split(","));
    }

    /**
     * [origin, tag, add, del]: origin renamed to tag on every contact (tag empty: origin deleted),
     * tag added to the contacts in add, taken off those in del. Answers all contacts.
     */
    private JsonElement contactTag(Request r) {
        String origin = r.str("origin");
        String tag = r.str("tag");
        if ((origin == null || origin.isEmpty()) && (tag == null || tag.isEmpty())) {
            throw fail(40004, "缺少参数 tag");
        }
        if (tag != null && tag.contains(",")) {
            throw fail(40004, "标签名无效");
        }
        List<String> add = ids(r, "add");
        List<String> del = ids(r, "del");
        for (String id : add) {
            myContact(r, Integer.parseInt(id));
        }
        for (JsonObject c : mine(r)) {
            Set<String> tags = tags(c);
            String id = J.s(c, "id");
            if (origin != null && tags.remove(origin) && tag != null && !tag.isEmpty()) {
                tags.add(tag);
            }
            if (add.contains(id)) {
                tags.add(tag);
            }
            if (del.contains(id)) {
                tags.remove(tag);
            }
            J.put(c, "tag", String.join(",", tags));
        }
        return listOf(mine(r), r.base);
    }

    private List<JsonObject> myNotifies(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : state.notifies) {
            if (J.i(n, "doctorid", 0) == me(r)) {
                out.add(n);
            }
        }
        out.sort((a, b) -> Long.compare(J.l(b, "time", 0), J.l(a, "time", 0)));
        return out;
    }

    private JsonElement notifyList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject n : myNotifies(r)) {
            JsonObject from = state.patient(J.i(n, "fromid", 0));
            list.add(J.obj("id", J.i(n, "id", 0), "type", J.s(n, "type"), "content", J.s(n, "content"),
                    "from_nickname", J.s(from, "nickname"), "from_phone", J.s(from, "phone"),
                    "time", J.l(n, "time", 0), "processed", "Y".equals(J.s(n, "processed"))));
        }
        return J.obj("list", list);
    }

    /** Accepts the notification: a friend request makes the sender a friend (stateflag 2). */
    private JsonElement notifyProcess(Request r) {
        JsonObject n = null;
        for (JsonObject m : myNotifies(r)) {
            if (J.s(m, "id").equals(r.str("id"))) {
                n = m;
            }
        }
        if (n == null) {
            throw fail(41500, "通知不存在");
        }
        if ("Y".equals(J.s(n, "processed"))) {
            throw fail(40009, "通知已处理");
        }
        J.put(n, "processed", "Y");
        JsonObject from = state.patient(J.i(n, "fromid", 0));
        if ("friend_request".equals(J.s(n, "type")) && from != null) {
            JsonObject c = null;
            for (JsonObject m : mine(r)) {
                if (J.i(m, "userid", 0) == J.i(from, "syncid", -1)) {
                    c = m;
                }
            }
            if (c == null) {
                c = newContact(r, J.s(from, "phone"));
                J.put(c, "userid", J.i(from, "syncid", 0));
            }
            J.put(c, "stateflag", 2);
        }
        return new JsonObject();
    }
}
