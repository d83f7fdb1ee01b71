package com.sellarel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the patients' app modules (sign-up, password reset, bound account data ...). Their
 * own records come from the seed's "patientApp" object and live here; accounts are State's doctors
 * (the records the sign-in reads).
 */
final class PatientAppRoutes {

    private final State state;
    /** Subscriptions (public service accounts): {id, name, description, verify, subscribers: [account id]}. */
    private final List<JsonObject> subscriptions;
    /** Feedback sent by the users: {id, content, time}. */
    final List<JsonObject> feedback = new ArrayList<>();
    /** Verification codes the server sent: {target, code}. */
    private final List<JsonObject> verifyCodes;
    /** The health profile's questions: {profileid_key, title, show_type, choice_item, ...}. */
    private final List<JsonObject> healthQuestions;
    /** Health profile answers by account id: {key: value}. */
    private final Map<Integer, JsonObject> healthAnswers = new HashMap<>();

    private PatientAppRoutes(State state, JsonObject seed) {
        this.state = state;
        verifyCodes = list(seed, "verify_codes");
        healthQuestions = list(seed, "health_questions");
        subscriptions = list(seed, "subscriptions");
        for (JsonObject a : list(seed, "health_answers")) {
            healthAnswers.put(J.i(a, "id", 0), a.getAsJsonObject("answers"));
        }
    }

    /** Adds the endpoints to the router's tables. */
    static void register(State state, Map<String, Router.Api> apis, Set<String> open, Map<String, Router.Page> pages) {
        PatientAppRoutes routes = new PatientAppRoutes(state, seed());
        apis.put("/app/registerPhone", r -> routes.register(r, "phone"));
        apis.put("/app/registerEmail", r -> routes.register(r, "email"));
        apis.put("/app/resetPassword", routes::resetPassword);
        apis.put("/app/updateAccount", routes::updateAccount);
        apis.put("/app/healthProfile", routes::healthProfile);
        apis.put("/app/healthProfileUpdate", routes::healthProfileUpdate);
        QahealthRoutes.register(routes.healthQuestions, routes.healthAnswers, state, apis, pages);
        apis.put("/app/feedback", routes::feedback);
        TasksRoutes.register(list(seed(), "tasks"), state, apis);
        apis.put("/app/subscribe", routes::subscribe);
        SubscribeRoutes.register(routes.subscriptions, list(seed(), "recommendations"), state, apis);
        pages.put("/app/agreement", r -> "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body>"
                + "<h1>用户协议</h1><p>使用本应用即表示您同意本协议。</p></body></html>");
        open.add("/app/registerPhone");
        open.add("/app/registerEmail");
        open.add("/app/resetPassword");
    }

    private static JsonObject seed() {
        try (InputStream in = PatientAppRoutes.class.getResourceAsStream("/seed.json")) {
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return root.has("patientApp") ? root.getAsJsonObject("patientApp") : new JsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        return seed.has(key) ? J.objects(seed.getAsJsonArray(key)) : new ArrayList<JsonObject>();
    }

    private static String need(Request r, String key) {
        String v = r.str(key);
        if (v == null) {
            throw new Router.Fail(40004, "缺少参数 " + key);
        }
        return v;
    }

    private JsonObject accountBy(String key, String value) {
        for (JsonObject d : state.doctors) {
            if (value.equalsIgnoreCase(J.s(d, key))) {
                return d;
            }
        }
        return null;
    }

    // ---- sign-up and password reset ----

    /** A new account signed up by phone or e-mail; answers the account, signed in. */
    private JsonElement register(Request r, String by) {
        String target = need(r, by);
        String password = need(r, "password");
        if (accountBy(by, target) != null) {
            throw new Router.Fail(40009, "账号已存在");
        }
        int id = state.newId();
        JsonObject d = J.obj("id", id, "doctorid", id, by, target, "password", password,
                "nickname", r.str("nickname"), "realname", r.str("nickname"),
                "gender", r.str("gender"), "birthday", r.str("birthday"));
        state.doctors.add(d);
        String token = state.newToken();
        state.tokens.put(token, id);
        return state.accountJson(d, token, r.base);
    }

    /** Sets a new password for the account of a phone number or e-mail, given the code sent there. */
    private JsonElement resetPassword(Request r) {
        String target = need(r, "target");
        String code = need(r, "code");
        JsonObject sent = null;
        for (JsonObject c : verifyCodes) {
            if (target.equalsIgnoreCase(J.s(c, "target")) && code.equals(J.s(c, "code"))) {
                sent = c;
            }
        }
        if (sent == null) {
            throw new Router.Fail(40004, "验证码错误");
        }
        JsonObject d = accountBy(target.contains("@") ? "email" : "phone", target);
        if (d == null) {
            throw new Router.Fail(40400, "账号不存在");
        }
        J.put(d, "password", need(r, "password"));
        verifyCodes.remove(sent);
        return J.obj("id", d.get("id"));
    }

    // ---- bound account data ----

    private static final String[] BOUND = {"realname", "phone2", "idcard", "email2", "location"};

    /**
     * Saves the bound data (real name, phone, ID card, e-mail, address) of the signed-in account,
     * or with "otherid" of that account; answers the saved account.
     */
    private JsonElement updateAccount(Request r) {
        Integer otherId = r.integer("otherid");
        JsonObject d = otherId == null ? r.doctor : accountBy("id", String.valueOf(otherId));
        if (d == null) {
            throw new Router.Fail(40400, "账号不存在");
        }
        for (String key : BOUND) {
            if (r.raw(key) != null) {
                J.put(d, key, r.raw(key).trim());
            }
        }
        return state.accountJson(d, r.str("access_token"), r.base);
    }

    // ---- health profile ----

    /** The answers of the signed-in account, or of "otherid" when given. */
    private JsonObject answersOf(Request r) {
        Integer other = r.integer("otherid");
        int id = other != null ? other : J.i(r.doctor, "id", 0);
        JsonObject answers = healthAnswers.get(id);
        if (answers == null) {
            answers = new JsonObject();
            healthAnswers.put(id, answers);
        }
        return answers;
    }

    /**
     * The questions whose key starts with "prefix" (all without), with the user's answers when
     * withvalue=Y; with iscomplete=Y only those still unanswered.
     */
    private JsonElement healthProfile(Request r) {
        String prefix = r.str("prefix") == null ? "" : r.str("prefix");
        boolean withValue = J.yes(r.str("withvalue"));
        JsonObject answers = answersOf(r);
        com.google.gson.JsonArray profiles = new com.google.gson.JsonArray();
        for (JsonObject q : healthQuestions) {
            String key = J.s(q, "profileid_key");
            if (key != null && key.startsWith(prefix) && !(J.yes(r.str("iscomplete")) && J.s(answers, key) != null)) {
                JsonObject o = new JsonParser().parse(q.toString()).getAsJsonObject();
                o.addProperty("profileid_value", withValue ? J.s(answers, key) : null);
                profiles.add(o);
            }
        }
        return J.obj("profiles", profiles);
    }

    /** Saves answers: "profile" is {key: value}; keys must be questions, values one of their choices. */
    private JsonElement healthProfileUpdate(Request r) {
        JsonObject profile;
        try {
            profile = new JsonParser().parse(need(r, "profile")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Router.Fail(40004, "参数错误 profile");
        }
        JsonObject answers = answersOf(r);
        for (Map.Entry<String, JsonElement> e : profile.entrySet()) {
            JsonObject q = null;
            for (JsonObject c : healthQuestions) {
                if (e.getKey().equals(J.s(c, "profileid_key"))) {
                    q = c;
                }
            }
            String value = e.getValue().isJsonNull() ? null : e.getValue().getAsString();
            String choices = q == null ? null : J.s(q, "choice_item");
            if (q == null || (value != null && choices != null && !java.util.Arrays.asList(choices.split(",")).contains(value))) {
                throw new Router.Fail(40004, "参数错误 " + e.getKey());
            }
            J.put(answers, e.getKey(), value);
        }
        return answers;
    }

    // ---- feedback ----

    private JsonElement feedback(Request r) {
        String content = need(r, "content").trim();
        if (content.isEmpty()) {
            throw new Router.Fail(40004, "反馈内容为空");
        }
        feedback.add(J.obj("id", J.i(r.doctor, "id", 0), "content", content, "time", State.now()));
        return J.obj("count", feedback.size());
    }

    // ---- subscriptions ----

    private JsonObject subscription(int id) {
        for (JsonObject s : subscriptions) {
            if (J.i(s, "id", -1) == id) {
                return s;
            }
        }
        throw new Router.Fail(41500, "订阅号不存在");
    }

    /** Subscribes the signed-in account; 40009 when it already has. */
    private JsonElement subscribe(Request r) {
        Integer id = r.integer("subscribeid");
        if (id == null) {
            throw new Router.Fail(40004, "缺少参数 subscribeid");
        }
        JsonObject s = subscription(id);
        com.google.gson.JsonArray subscribers = J.arr(s, "subscribers");
        com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(J.i(r.doctor, "id", 0));
        if (subscribers.contains(me)) {
            throw new Router.Fail(40009, "已订阅");
        }
        subscribers.add(me);
        J.put(s, "subscribers", subscribers);
        return J.obj("id", id, "subscribers", subscribers.size());
    }
}
