package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A person's measurements of one type, as the measure modules' pages list them (the seed's
 * "measures" and the readings uploaded with /doctor/serviceDataUpload).
 */
final class MeasureRoutes {

    private final State state;

    MeasureRoutes(State state) {
        this.state = state;
    }

    void addTo(Map<String, Router.Api> apis) {
        apis.put("/app/measureList", this::list);
    }

    /**
     * [syncid, type bp / bs / weight]: the records of the signed-in account itself or of a friend
     * of it (a contact of stateflag 2), newest first: {list: [{id, type, value, time}]}; a record's
     * id is its place in the store.
     */
    private JsonElement list(Request r) {
        int syncId = Router.needInt(r, "syncid");
        String type = Router.need(r, "type");
        if (syncId != J.i(r.doctor, "id", 0) && !isFriend(r, syncId)) {
            throw Router.fail(40005, "无权查看TA的测量数据");
        }
        List<JsonObject> found = new ArrayList<>();
        for (int i = 0; i < state.measures.size(); i++) {
            JsonObject m = state.measures.get(i);
            if (J.i(m, "syncid", -1) == syncId && type.equals(J.s(m, "type"))) {
                found.add(J.obj("id", i + 1, "type", type, "value", J.s(m, "value"), "time", J.l(m, "time", 0)));
            }
        }
        // the last stored first among those of the same time
        Collections.reverse(found);
        found.sort((a, b) -> Long.compare(J.l(b, "time", 0), J.l(a, "time", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject o : found) {
            list.add(o);
        }
        return J.obj("list", list);
    }

    private boolean isFriend(Request r, int syncId) {
        for (JsonObject c : state.contacts) {
            if (J.i(c, "doctorid", 0) == J.i(r.doctor, "doctorid", 0) && J.i(c, "userid", -1) == syncId
                    && J.i(c, "stateflag", 1) == 2) {
                return true;
            }
        }
        return false;
    }
}
