package com.sellarel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A friend's health profile as the friend's card edits it (cloud/contact ActivityPerfectFriendProfile):
 * the friend's account (the patient record of the contact's user, by syncid), its update where the
 * friend lets me edit it, and the contact's state flag.
 */
final class FriendRoutes {

    private final State state;

    FriendRoutes(State state) {
        this.state = state;
    }

    void addTo(Map<String, Router.Api> apis) {
        apis.put("/app/contactAccount", this::account);
        apis.put("/app/contactAccountUpdate", this::accountUpdate);
        apis.put("/app/contactStateFlag", this::stateFlag);
    }

    /** My contact whose user is syncid. */
    private JsonObject contact(Request r) {
        int syncId = r.integer("syncid", 0);
        for (JsonObject c : state.contacts) {
            if (J.i(c, "doctorid", 0) == J.i(r.doctor, "doctorid", 0) && J.i(c, "userid", -1) == syncId) {
                return c;
            }
        }
        throw new Router.Fail(41500, "联系人不存在");
    }

    private JsonObject accountJson(JsonObject p, String base) {
        return J.obj("id", J.i(p, "syncid", 0), "nickname", J.s(p, "nickname"), "phone", J.s(p, "phone"),
                "headportrait", state.patientAvatar(p, base), "idcard", J.s(p, "idcode"),
                "gender", State.genderCode(J.s(p, "gender")), "birthday", J.s(p, "birthday"),
                "tall", J.s(p, "tall"), "weight", J.s(p, "weight"), "prebornday", J.s(p, "prebornday"));
    }

    /** [syncid]: the friend's account. */
    private JsonElement account(Request r) {
        contact(r);
        return accountJson(state.patient(r.integer("syncid", 0)), r.base);
    }

    /**
     * [syncid, phone, idcard, gender M/F, birthday yyyy-MM-dd, tall, weight, prebornday]: what is sent
     * is saved on the friend's record; only a friend who lets me edit (alloweditfm) can be changed.
     */
    private JsonElement accountUpdate(Request r) {
        JsonObject c = contact(r);
        if (J.i(c, "stateflag", 1) != 2 || "N".equals(J.s(c, "alloweditfm"))) {
            throw new Router.Fail(40003, "无权修改TA的资料");
        }
        JsonObject p = state.patient(J.i(c, "userid", 0));
        String phone = r.str("phone");
        if (phone != null && !phone.matches("1\\d{10}")) {
            throw new Router.Fail(13107, "手机号格式错误");
        }
        if (phone != null && J.s(c, "phone") == null) {
            J.put(c, "phone", phone);
        }
        if (r.str("gender") != null) {
            J.put(p, "gender", State.genderText(r.str("gender")));
        }
        String[][] keys = {{"phone", "phone"}, {"idcard", "idcode"}, {"birthday", "birthday"}, {"tall", "tall"},
                {"weight", "weight"}, {"prebornday", "prebornday"}};
        for (String[] key : keys) {
            if (r.str(key[0]) != null) {
                J.put(p, key[1], r.str(key[0]));
            }
        }
        return accountJson(p, r.base);
    }

    /** [syncid, stateflag]: a contact that has no state yet gets the one sent; a state it has is kept. */
    private JsonElement stateFlag(Request r) {
        JsonObject c = contact(r);
        if (!c.has("stateflag") && r.integer("stateflag") != null) {
            J.put(c, "stateflag", r.integer("stateflag"));
        }
        return J.obj("id", J.i(c, "id", 0), "stateflag", J.i(c, "stateflag", 1));
    }
}
