package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The patients' app chat (cloud/comp/chatroom): send, fetch a conversation page by page, and a
 * subscription's sessions. A party is "d<doctorid>", "u<syncid>" or "s<subscribeid>"; a message is
 * {id, from, to, type (0 text, 1 link JSON, 2 picture address, 3 notice), content, time}.
 */
final class ChatRoutes {

    private final State state;
    private final List<JsonObject> chats = new ArrayList<>();

    private ChatRoutes(State state) {
        this.state = state;
    }

    static void register(State state, Map<String, Router.Api> apis) {
        ChatRoutes routes = new ChatRoutes(state);
        apis.put("/app/chatSend", routes::send);
        apis.put("/app/chatFetch", routes::fetch);
        apis.put("/app/chatSessions", routes::sessions);
    }

    /** The caller's side: "d<me>", or a subscription it speaks for. */
    private static String self(Request r) {
        String from = r.str("from");
        String me = "d" + J.i(r.doctor, "doctorid", 0);
        if (from == null || from.isEmpty()) {
            return me;
        }
        if (!from.startsWith("s") && !from.equals(me)) {
            throw new Router.Fail(40003, "不能以他人身份发送");
        }
        return from;
    }

    private static String need(Request r, String key) {
        String v = r.str(key);
        if (v == null || v.isEmpty()) {
            throw new Router.Fail(40004, "缺少参数 " + key);
        }
        return v;
    }

    private static boolean between(JsonObject m, String a, String b) {
        String from = J.s(m, "from");
        String to = J.s(m, "to");
        return a.equals(from) && b.equals(to) || b.equals(from) && a.equals(to);
    }

    private JsonElement send(Request r) {
        String content = need(r, "content");
        Integer type = r.integer("type");
        JsonObject m = J.obj("id", state.newId(), "from", self(r), "to", need(r, "to"),
                "type", type == null ? 0 : type, "content", content, "time", State.now());
        synchronized (chats) {
            chats.add(m);
        }
        return m;
    }

    /** Messages after "after" (all newer), or else the newest "limit" before "before"; oldest first. */
    private JsonElement fetch(Request r) {
        String self = self(r);
        String other = need(r, "to");
        Integer after = r.integer("after");
        Integer before = r.integer("before");
        Integer limit = r.integer("limit");
        List<JsonObject> pair = new ArrayList<>();
        synchronized (chats) {
            for (JsonObject m : chats) {
                int id = J.i(m, "id", 0);
                if (between(m, self, other) && (after == null || id > after) && (before == null || id < before)) {
                    pair.add(m);
                }
            }
        }
        int n = after == null ? Math.min(pair.size(), limit == null ? 20 : limit) : pair.size();
        JsonArray list = new JsonArray();
        for (JsonObject m : pair.subList(pair.size() - n, pair.size())) {
            list.add(m);
        }
        return J.obj("list", list);
    }

    private String name(String party) {
        int id = Integer.parseInt(party.substring(1));
        JsonObject o = party.startsWith("d") ? state.doctor(id) : party.startsWith("u") ? state.patient(id) : null;
        return o == null ? party : J.s(o, "nickname");
    }

    /** The subscription's conversations, one per party it talks with, with the last message. */
    private JsonElement sessions(Request r) {
        String self = "s" + need(r, "subscribeid");
        Map<String, JsonObject> last = new LinkedHashMap<>();
        synchronized (chats) {
            for (JsonObject m : chats) {
                if (self.equals(J.s(m, "from"))) {
                    last.put(J.s(m, "to"), m);
                } else if (self.equals(J.s(m, "to"))) {
                    last.put(J.s(m, "from"), m);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : last.entrySet()) {
            list.add(J.obj("self", self, "other", e.getKey(), "title", name(e.getKey()),
                    "lastmessage", J.s(e.getValue(), "content"), "time", J.l(e.getValue(), "time", 0)));
        }
        return J.obj("list", list);
    }
}
