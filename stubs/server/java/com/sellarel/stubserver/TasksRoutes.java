package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The patients' tasks (the seed's patientApp "tasks": {id, userid, day (0 today, -1 yesterday ...),
 * name, type, subtype, url, tip, progress, total, prior}); a "record" task's progress is the
 * account's measurements of its subtype (bp, bs, weight) of today, at most its total.
 */
final class TasksRoutes {

    private final List<JsonObject> tasks;
    private final State state;

    private TasksRoutes(List<JsonObject> tasks, State state) {
        this.tasks = tasks;
        this.state = state;
    }

    static void register(List<JsonObject> tasks, State state, Map<String, Router.Api> apis) {
        apis.put("/app/todayTasks", new TasksRoutes(tasks, state)::today);
    }

    /** The signed-in account's tasks of today: {list: [...]}; a relative url gets the server's base. */
    private JsonElement today(Request r) {
        Integer me = state.tokens.get(r.str("access_token"));
        JsonArray list = new JsonArray();
        for (JsonObject t : tasks) {
            if (me != null && J.i(t, "userid", 0) == me && J.i(t, "day", 0) == 0) {
                JsonObject out = t.deepCopy();
                if ("record".equals(J.s(t, "type"))) {
                    out.addProperty("progress", Math.min(J.i(t, "total", 0), recordsToday(me, J.s(t, "subtype"))));
                }
                String url = J.s(t, "url");
                if (url != null && url.startsWith("/")) {
                    out.addProperty("url", r.base + url);
                }
                list.add(out);
            }
        }
        return J.obj("list", list);
    }

    /** How many measurements of a type the account has of today. */
    private int recordsToday(int me, String type) {
        int syncId = J.i(state.doctor(me), "id", 0);
        String today = State.date(State.now());
        int count = 0;
        for (JsonObject m : state.measures) {
            if (J.i(m, "syncid", -1) == syncId && type.equals(J.s(m, "type")) && today.equals(State.date(J.l(m, "time", 0)))) {
                count++;
            }
        }
        return count;
    }
}
