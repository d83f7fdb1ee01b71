package com.sellarel.stubserver;

import com.google.gson.JsonObject;

/** Pages of the messages area. */
final class MsgRoutes {

    private MsgRoutes() {
    }

    /** The peekService page (registered by ReportRoutes) for a type it has no report of: a patient's messages of one kind (type: normal_consult, weekly, monthly, warning, else all) in a team. */
    static String peekService(State state, Request r) {
        JsonObject p = state.patient(r.integer("syncid", 0));
        if (p == null) {
            return Router.html("提示", "<p>患者不存在</p>");
        }
        String type = r.str("type") == null ? "" : r.str("type");
        int msgType = type.equals("normal_consult") ? 1 : type.equals("weekly") ? 2 : type.equals("monthly") ? 10
                : type.equals("warning") ? 3 : 0;
        int serviceId = r.integer("serviceid", 0);
        StringBuilder sb = new StringBuilder("<ul>");
        int count = 0;
        for (JsonObject m : state.messages) {
            if (J.i(m, "syncid", -1) == J.i(p, "syncid", 0) && (serviceId == 0 || J.i(m, "serviceid", -1) == serviceId)
                    && (msgType == 0 || J.i(m, "msgtype", 0) == msgType)) {
                count++;
                sb.append("<li>").append(State.dateTime(J.l(m, "time", 0))).append(" [")
                        .append(Router.esc(state.typeName(J.i(m, "msgtype", 0)))).append("] ")
                        .append(Router.esc(J.s(m, "content"))).append("（回复 ").append(J.arr(m, "replies").size())
                        .append(" 条）</li>");
            }
        }
        String title = J.s(p, "nickname") + "的" + (msgType == 0 ? "消息" : state.typeName(msgType)) + "记录";
        return Router.html(title, count == 0 ? "<p>暂无记录</p>" : sb.append("</ul>").toString());
    }
}
