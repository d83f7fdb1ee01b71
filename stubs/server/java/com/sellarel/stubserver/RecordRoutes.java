package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient record's screens: dialysis prescriptions. A prescription is stored per team and
 * patient as a record (logid, type 1 peritoneal / 2 hemodialysis, time, the app's JSON content);
 * the newest one is also the patient's "service_recipe" on the record page.
 */
final class RecordRoutes {

    private final Router router;
    private final State state;
    private final List<JsonObject> recipes = new ArrayList<>();
    private final List<JsonObject> kartes = new ArrayList<>();

    RecordRoutes(Router router, State state) {
        this.router = router;
        this.state = state;
    }

    void register() {
        router.api("/doctor/serviceQuery", this::recipes);
        router.api("/doctor/sendRecipe", this::sendRecipe);
        router.page("/doctorApp/peekCheckList", this::pageChecks);
        router.api("/doctor/foodCategory", this::foodCategories);
        router.api("/doctor/foodSearch", this::foodSearch);
        router.api("/doctor/karteList", this::karteList);
        router.api("/doctor/karteAdd", this::karteAdd);
    }

    /**
     * Readings uploaded for a patient (type bp / bs / weight, up_syncid, up_data: array of
     * {value_date yyyyMMddHHmmss, values JSON}) become the patient's measurements.
     */
    void addMeasures(Request r) {
        String type = r.str("type");
        Integer syncId = r.integer("up_syncid");
        if (syncId == null || !("bp".equals(type) || "bs".equals(type) || "weight".equals(type))) {
            return;
        }
        JsonArray rows;
        try {
            rows = new JsonParser().parse(Router.need(r, "up_data")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Router.fail(40004, "测量数据格式错误");
        }
        for (JsonObject row : J.objects(rows)) {
            JsonObject v = new JsonParser().parse(J.s(row, "values")).getAsJsonObject();
            String value = "bp".equals(type) ? J.i(v, "sbp", 0) + "/" + J.i(v, "dbp", 0)
                    : J.s(v, "bs".equals(type) ? "value" : "weight");
            long time;
            try {
                time = new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(J.s(row, "value_date")).getTime() / 1000;
            } catch (Exception e) {
                time = State.now();
            }
            state.measures.add(J.obj("syncid", syncId, "type", type, "value", value, "time", time));
        }
    }

    /** A patient's consultation records in one team, newest first. */
    private JsonElement karteList(Request r) {
        int serviceId = Router.needInt(r, "serviceid");
        int syncId = Router.needInt(r, "syncid");
        router.teamPatient(r, serviceId, syncId);
        JsonArray a = new JsonArray();
        for (int i = kartes.size() - 1; i >= 0; i--) {
            JsonObject k = kartes.get(i);
            if (J.i(k, "serviceid", 0) == serviceId && J.i(k, "syncid", 0) == syncId) {
                a.add(k);
            }
        }
        return a;
    }

    /** Adds a record written by the signed-in doctor; attachment: comma-separated picture addresses. */
    private JsonElement karteAdd(Request r) {
        int serviceId = Router.needInt(r, "serviceid");
        int syncId = Router.needInt(r, "syncid");
        router.teamPatient(r, serviceId, syncId);
        String content = Router.need(r, "content").trim();
        if (content.isEmpty()) {
            throw Router.fail(40004, "记录内容为空");
        }
        JsonObject k = J.obj("id", state.newId(), "serviceid", serviceId, "syncid", syncId, "content", content,
                "attachment", r.str("attachment"), "doctor", J.s(r.doctor, "realname"), "create_time", State.now());
        kartes.add(k);
        return J.obj("id", k.get("id"));
    }

    /** The food table's groups in seed order, with how many foods each has. */
    private JsonElement foodCategories(Request r) {
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JsonObject food : state.foods) {
            String c = J.s(food, "category");
            counts.put(c, counts.containsKey(c) ? counts.get(c) + 1 : 1);
        }
        JsonArray a = new JsonArray();
        for (java.util.Map.Entry<String, Integer> e : counts.entrySet()) {
            a.add(J.obj("name", e.getKey(), "count", e.getValue()));
        }
        return a;
    }

    /** Foods whose name contains keyword and (when given) of category; icon is a served picture. */
    private JsonElement foodSearch(Request r) {
        String keyword = r.str("keyword");
        String category = r.str("category");
        JsonArray a = new JsonArray();
        for (JsonObject food : state.foods) {
            if ((keyword == null || J.s(food, "name").contains(keyword))
                    && (category == null || category.equals(J.s(food, "category")))) {
                JsonObject o = food.deepCopy();
                J.put(o, "icon", r.base + "/static/service/food.png");
                a.add(o);
            }
        }
        return a;
    }

    /** Check types the page offers to enter (type, name); CUSTOM is a check not in the list. */
    private static final String[][] CHECKS = {{"HGB", "血红蛋白"}, {"ALB", "白蛋白"}, {"CUSTOM", "其他检查"}};

    /**
     * The patient's lab checks (records uploaded with type "check" by the check entry screens),
     * newest first, with buttons that ask the app to enter one.
     */
    private String pageChecks(Request r) {
        return router.safely(r, req -> {
            JsonObject p = router.pagePatient(req);
            int syncId = J.i(p, "syncid", 0);
            StringBuilder sb = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr><th>日期</th><th>项目</th>"
                    + "<th>结果</th><th>参考值</th><th>医院</th></tr>");
            int rows = 0;
            for (int i = state.dataRecords.size() - 1; i >= 0; i--) {
                JsonObject fields = state.dataRecords.get(i).getAsJsonObject("fields");
                if (!"check".equals(J.s(fields, "type")) || J.i(fields, "up_syncid", -1) != syncId) {
                    continue;
                }
                for (JsonElement e : new JsonParser().parse(J.s(fields, "up_data")).getAsJsonArray()) {
                    JsonObject v = new JsonParser().parse(J.s(e.getAsJsonObject(), "values")).getAsJsonObject();
                    sb.append("<tr><td>").append(Router.esc(J.s(e.getAsJsonObject(), "value_date")))
                            .append("</td><td>").append(Router.esc(J.s(v, "item")))
                            .append("</td><td>").append(Router.esc(J.s(v, "result")))
                            .append("</td><td>").append(Router.esc(J.s(v, "ref")))
                            .append("</td><td>").append(Router.esc(J.s(v, "hospital"))).append("</td></tr>");
                    rows++;
                }
            }
            sb.append("</table>");
            if (rows == 0) {
                sb = new StringBuilder("<p>暂无化验记录</p>");
            }
            for (String[] check : CHECKS) {
                sb.append("<p><button onclick=\"WebViewJavascriptBridge.callHandler('uploadImage', {syncid: ")
                        .append(syncId).append(", type: '").append(check[0]).append("', chineseName: '")
                        .append(check[0].equals("CUSTOM") ? "" : check[1]).append("'})\">录入").append(check[1])
                        .append("</button></p>");
            }
            return Router.html(J.s(p, "nickname") + "的化验", sb.toString());
        });
    }

    /**
     * As RecipeTasks and the recipe screens send it: serviceid = prescription type, offset = team,
     * limit = patient. With content: stores a new prescription, answers its logid. Without: the
     * patient's prescriptions of that type, newest first.
     */
    private JsonElement recipes(Request r) {
        int type = Router.needInt(r, "serviceid");
        int serviceId = Router.needInt(r, "offset");
        int syncId = Router.needInt(r, "limit");
        router.teamPatient(r, serviceId, syncId);
        if (type != 1 && type != 2) {
            throw Router.fail(40004, "处方类型错误");
        }
        String content = r.str("content");
        if (content != null && !content.isEmpty()) {
            JsonObject data;
            try {
                data = new JsonParser().parse(content).getAsJsonObject();
            } catch (RuntimeException e) {
                throw Router.fail(40004, "处方格式错误");
            }
            JsonObject recipe = J.obj("logid", state.newId(), "type", type, "serviceid", serviceId,
                    "syncid", syncId, "time", State.now(), "content", content);
            recipes.add(recipe);
            J.put(state.membership(serviceId, syncId), "recipe", J.obj("type", type == 1 ? "pd" : "hd",
                    "title", type == 1 ? "腹透处方" : "血透处方", "content", summary(type, data)));
            return J.obj("logid", recipe.get("logid"));
        }
        JsonArray list = new JsonArray();
        for (int i = recipes.size() - 1; i >= 0; i--) {
            JsonObject recipe = recipes.get(i);
            if (J.i(recipe, "type", 0) == type && J.i(recipe, "serviceid", 0) == serviceId
                    && J.i(recipe, "syncid", 0) == syncId) {
                list.add(J.obj("logid", recipe.get("logid"), "time", recipe.get("time"),
                        "content", J.s(recipe, "content")));
            }
        }
        return J.obj("list", list);
    }

    /** Answers a patient's message with a stored prescription (logid). */
    private JsonElement sendRecipe(Request r) {
        JsonObject m = router.myMessage(r);
        JsonObject recipe = State.find(recipes, "logid", Router.needInt(r, "logid"));
        if (recipe == null || J.i(recipe, "syncid", 0) != J.i(m, "syncid", -1)) {
            throw Router.fail(41500, "处方不存在");
        }
        int type = J.i(recipe, "type", 0);
        String text = (type == 1 ? "腹透处方：" : "血透处方：")
                + summary(type, new JsonParser().parse(J.s(recipe, "content")).getAsJsonObject());
        router.addReply(m, r, text, new ArrayList<String>());
        return J.obj("messageid", m.get("messageid"));
    }

    /** One line for the record page, e.g. "每日4次，共8000ml" or "每周3次，每次4小时". */
    private static String summary(int type, JsonObject data) {
        if (type == 1) {
            return "每日" + J.i(data, "count", 0) + "次，共" + J.i(data, "total", 0) + "ml";
        }
        return J.s(data, "frequency") + "，每次" + J.s(data, "time") + "小时";
    }
}
