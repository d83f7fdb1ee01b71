package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The patients' tasks (the seed's patientApp "tasks": {id, userid, day (0 today, -1 yesterday ...),
 * name, type, subtype, url, tip, progress, total, prior}).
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
                String url = J.s(t, "url");
                if (url != null && url.startsWith("/")) {
                    out.addProperty("url", r.base + url);
                }
                list.add(out);
            }
        }
        return J.obj("list", list);
    }
}
