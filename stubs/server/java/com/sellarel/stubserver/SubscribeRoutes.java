package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription's members (its subscribers, kept by PatientAppRoutes) and the recommendations of
 * the patients' home page (the seed's "recommendations": {articleid, type, days_ago} over the
 * articles).
 */
final class SubscribeRoutes {

    private final List<JsonObject> subscriptions;
    private final List<JsonObject> recommendations;
    private final State state;

    private SubscribeRoutes(List<JsonObject> subscriptions, List<JsonObject> recommendations, State state) {
        this.subscriptions = subscriptions;
        this.recommendations = recommendations;
        this.state = state;
    }

    static void register(List<JsonObject> subscriptions, List<JsonObject> recommendations, State state,
            java.util.Map<String, Router.Api> apis) {
        SubscribeRoutes routes = new SubscribeRoutes(subscriptions, recommendations, state);
        apis.put("/app/subscribeMembers", routes::members);
        apis.put("/app/recommendations", routes::recommendations);
    }

    /** The accounts subscribed to "subscribeid", as contacts: {list: [{id, nickname, phone, avatar}]}. */
    private JsonElement members(Request r) {
        Integer id = r.integer("subscribeid");
        JsonObject s = id == null ? null : State.find(subscriptions, "id", id);
        if (s == null) {
            throw new Router.Fail(41500, "订阅号不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement member : J.arr(s, "subscribers")) {
            JsonObject d = State.find(state.doctors, "id", member.getAsInt());
            if (d != null) {
                list.add(J.obj("id", J.i(d, "id", 0), "nickname", J.s(d, "nickname"),
                        "phone", J.s(d, "phone"), "avatar", J.s(d, "avatar")));
            }
        }
        return J.obj("list", list);
    }

    /** Recommendations published by "time" (seconds; now without), newest first: {list: [{id, type, title, url, time}]}. */
    private JsonElement recommendations(Request r) {
        Integer time = r.integer("time");
        long until = time == null ? State.now() : time;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : recommendations) {
            JsonObject art = State.find(state.articles, "articleid", J.i(rec, "articleid", 0));
            long published = State.now() - J.i(rec, "days_ago", 0) * 86400L;
            if (art != null && published <= until) {
                JsonObject o = J.obj("id", J.i(rec, "articleid", 0), "type", J.s(rec, "type"), "title", J.s(art, "title"),
                        "url", r.base + "/app/article?id=" + J.s(art, "articleid"), "time", published);
                int at = 0;
                while (at < out.size() && J.l(out.get(at), "time", 0) >= published) {
                    at++;
                }
                out.add(at, o);
            }
        }
        return J.obj("list", J.array(out));
    }
}
