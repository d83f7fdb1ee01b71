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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the patients' app modules (sign-up, password reset, bound account data ...). Their
 * own records come from the seed's "cloudmisc" object and live here; accounts are State's doctors
 * (the records the sign-in reads).
 */
final class CloudmiscRoutes {

    private final State state;
    /** Verification codes the server sent: {target, code}. */
    private final List<JsonObject> verifyCodes;

    private CloudmiscRoutes(State state, JsonObject seed) {
        this.state = state;
        verifyCodes = list(seed, "verify_codes");
    }

    /** Adds the endpoints to the router's tables. */
    static void register(State state, Map<String, Router.Api> apis, Set<String> open) {
        CloudmiscRoutes routes = new CloudmiscRoutes(state, seed());
        apis.put("/app/registerPhone", r -> routes.register(r, "phone"));
        apis.put("/app/registerEmail", r -> routes.register(r, "email"));
        apis.put("/app/resetPassword", routes::resetPassword);
        apis.put("/app/updateAccount", routes::updateAccount);
        open.add("/app/registerPhone");
        open.add("/app/registerEmail");
        open.add("/app/resetPassword");
    }

    private static JsonObject seed() {
        try (InputStream in = CloudmiscRoutes.class.getResourceAsStream("/seed.json")) {
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return root.has("cloudmisc") ? root.getAsJsonObject("cloudmisc") : new JsonObject();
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
}
