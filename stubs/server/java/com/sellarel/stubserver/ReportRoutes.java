/*
 * Renders three HTML report pages about one patient (drug plan, check records, and service
 * messages of one kind) from the shared State, and registers them in the router's page map. Each
 * page finds the patient by the syncid parameter and shows a plain "patient not found" page when
 * there is none. pageService hands over to MsgRoutes.peekService when type is not one of
 * SERVICE_TYPES. All text goes through esc before it is written into the HTML. The measurement
 * page in Router also reuses checkList.
 */
package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Report pages of a patient's record (the web tabs of the data centre). Their buttons call the
 * app through CloudWebView's bridge: an element with data-handler and data-payload runs
 * WebViewJavascriptBridge.callHandler(handler, payload) when tapped; the payload is the text the
 * handler reads (a message id, or JSON with syncid, type, chineseName).
 */
final class ReportRoutes {

    /** Check types offered for entry on the check page: type, name. */
    private static final String[][] CHECK_TYPES = {{"BLOOD_ROUTINE", "血常规"}, {"RENAL_FUNCTION", "肾功能"},
            {"OTHER", "其他检查"}};
    /** peekService report types and the message types they list. */
    private static final Object[][] SERVICE_TYPES = {{"weekly", "周报", new int[]{2}}, {"monthly", "月报", new int[]{10}},
            {"warning", "预警", new int[]{3}}, {"recipe", "处方", new int[]{11, 12}},
            {"normal_consult", "咨询", new int[]{1, 6, 8, 13}}};

    private final State state;

    ReportRoutes(State state) {
        this.state = state;
    }

    static void register(State state, Map<String, Router.Page> pages) {
        ReportRoutes routes = new ReportRoutes(state);
        pages.put("/doctorApp/peekMedicine", routes::pageMedicine);
        pages.put("/doctorApp/peekCheckList", routes::pageChecks);
        pages.put("/doctorApp/peekService", routes::pageService);
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A button that calls the app's handler with the payload. */
    static String bridgeButton(String handler, String payload, String label) {
        return "<p><button class=\"bridge\" data-handler=\"" + esc(handler) + "\" data-payload=\"" + esc(payload)
                + "\" onclick=\"bridgeCall(this)\">" + esc(label) + "</button></p>";
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<script>function bridgeCall(el){if(window.WebViewJavascriptBridge){"
                + "WebViewJavascriptBridge.callHandler(el.getAttribute('data-handler'),el.getAttribute('data-payload'));}}"
                + "</script></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** The patient of the request (syncid), or null. */
    private JsonObject patient(Request r) {
        return state.patient(r.integer("syncid", 0));
    }

    private String missing() {
        return page("提示", "<p>患者不存在</p>");
    }

    /** The team's drug plan of the patient; a button opens the drug picker. */
    private String pageMedicine(Request r) {
        JsonObject p = patient(r);
        if (p == null) {
            return missing();
        }
        int syncId = J.i(p, "syncid", 0);
        int serviceId = r.integer("serviceid", 0);
        StringBuilder sb = new StringBuilder("<ul>");
        int count = 0;
        for (JsonObject pd : state.patientDrugs) {
            if (J.i(pd, "syncid", -1) == syncId && (serviceId == 0 || J.i(pd, "serviceid", -1) == serviceId)) {
                JsonObject d = state.planDrugJson(pd);
                String name = J.s(d, "medicinename") != null ? J.s(d, "medicinename") : J.s(d, "name");
                sb.append("<li>").append(esc(name)).append("，每日").append(J.i(d, "freq", 0)).append("次，")
                        .append(J.yes(J.s(d, "istaking")) ? "服用中" : "已停用").append("</li>");
                count++;
            }
        }
        sb.append("</ul>");
        String body = (count == 0 ? "<p>暂无用药</p>" : sb.toString())
                + bridgeButton("setMedicine", J.obj("syncid", syncId).toString(), "调整用药");
        return page(J.s(p, "nickname") + "的用药", body);
    }

    /** The patient's check records (uploaded as type "check"); a button per check type opens its entry. */
    private String pageChecks(Request r) {
        JsonObject p = patient(r);
        if (p == null) {
            return missing();
        }
        int syncId = J.i(p, "syncid", 0);
        StringBuilder sb = new StringBuilder();
        sb.append(checkList(syncId));
        for (String[] type : CHECK_TYPES) {
            sb.append(bridgeButton("uploadImage", J.obj("syncid", syncId, "type", type[0], "chineseName", type[1]).toString(),
                    "录入" + type[1]));
        }
        return page(J.s(p, "nickname") + "的检查", sb.toString());
    }

    /** Check records of the patient, newest first, as a list ("暂无检查记录" when none). */
    String checkList(int syncId) {
        List<String> rows = new ArrayList<>();
        for (JsonObject record : state.dataRecords) {
            JsonObject f = record.getAsJsonObject("fields");
            if (!"check".equals(J.s(f, "type")) || J.i(f, "up_syncid", -1) != syncId) {
                continue;
            }
            JsonArray items;
            try {
                JsonElement e = new JsonParser().parse(J.t(f, "up_data"));
                items = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            } catch (RuntimeException e) {
                items = new JsonArray();
            }
            for (JsonObject item : J.objects(items)) {
                StringBuilder row = new StringBuilder("<li>").append(esc(J.s(item, "value_date"))).append(" ")
                        .append(esc(J.s(item, "value_type")));
                JsonElement values = item.get("values");
                if (values != null && !values.isJsonNull()) {
                    row.append(" ").append(esc(values.isJsonPrimitive() ? values.getAsString() : values.toString()));
                }
                String file = J.s(item, "upload_file");
                if (file != null && !file.isEmpty()) {
                    row.append(" <img src=\"").append(esc(file)).append("\" width=\"80\">");
                }
                rows.add(0, row.append("</li>").toString());
            }
        }
        return rows.isEmpty() ? "<p>暂无检查记录</p>" : "<ul>" + String.join("", rows) + "</ul>";
    }

    /**
     * A report of the patient's service messages of one kind (type weekly, monthly, warning, recipe,
     * normal_consult); each opens the message in the app.
     */
    private String pageService(Request r) {
        JsonObject p = patient(r);
        Object[] kind = null;
        for (Object[] k : SERVICE_TYPES) {
            if (k[0].equals(r.str("type"))) {
                kind = k;
            }
        }
        if (p == null) {
            return missing();
        }
        if (kind == null) {
            return MsgRoutes.peekService(state, r);
        }
        int serviceId = r.integer("serviceid", 0);
        StringBuilder sb = new StringBuilder();
        for (JsonObject m : state.messages) {
            boolean ofKind = false;
            for (int t : (int[]) kind[2]) {
                ofKind |= J.i(m, "msgtype", 0) == t;
            }
            if (ofKind && J.i(m, "syncid", -1) == J.i(p, "syncid", 0)
                    && (serviceId == 0 || J.i(m, "serviceid", -1) == serviceId)) {
                sb.append(bridgeButton("showServiceMessage", String.valueOf(J.i(m, "messageid", 0)),
                        State.dateTime(J.l(m, "time", 0)) + " " + J.t(m, "content")));
            }
        }
        return page(J.s(p, "nickname") + "的" + kind[1], sb.length() == 0 ? "<p>暂无" + kind[1] + "</p>" : sb.toString());
    }
}
