package com.sellarel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The health assessment: its address (/app/healthAssessment) and its page, made from the health
 * questionnaire's questions and an account's answers (both kept by PatientAppRoutes).
 */
final class QahealthRoutes {

    private final List<JsonObject> questions;
    private final Map<Integer, JsonObject> answers;
    private final State state;

    private QahealthRoutes(List<JsonObject> questions, Map<Integer, JsonObject> answers, State state) {
        this.questions = questions;
        this.answers = answers;
        this.state = state;
    }

    static void register(List<JsonObject> questions, Map<Integer, JsonObject> answers, State state,
            Map<String, Router.Api> apis, Map<String, Router.Page> pages) {
        QahealthRoutes routes = new QahealthRoutes(questions, answers, state);
        apis.put("/app/healthAssessment", routes::assessmentUrl);
        pages.put("/app/healthAssessmentPage", routes::assessmentPage);
    }

    /** The page of "userid" (the signed-in account without): {url}. */
    private JsonElement assessmentUrl(Request r) {
        int id = r.integer("userid", J.i(r.doctor, "id", 0));
        return J.obj("url", r.base + "/app/healthAssessmentPage?userid=" + id + "&access_token=" + r.str("access_token"));
    }

    /** Each question with the account's answer; only for a valid access_token. */
    private String assessmentPage(Request r) {
        String token = r.str("access_token");
        if (token == null || !state.tokens.containsKey(token)) {
            return Router.html("健康评估", "<p>登录已失效，请重新登录</p>");
        }
        JsonObject given = answers.get(r.integer("userid", 0));
        StringBuilder sb = new StringBuilder("<ul>");
        int answered = 0;
        for (JsonObject q : questions) {
            String value = J.s(given, J.s(q, "profileid_key"));
            String[] values = J.t(q, "choice_item").split(",");
            String[] labels = J.t(q, "choice_item_description").split(",");
            for (int i = 0; value != null && i < values.length && i < labels.length; i++) {
                if (values[i].equals(value)) {
                    value = labels[i];
                    break;
                }
            }
            answered += value == null ? 0 : 1;
            sb.append("<li>").append(Router.esc(J.s(q, "title"))).append("：")
                    .append(value == null ? "未填写" : Router.esc(value + " " + J.t(q, "num_unit")).trim()).append("</li>");
        }
        return Router.html("健康评估", "<p>已填写 " + answered + " / " + questions.size() + " 项</p>" + sb.append("</ul>"));
    }
}
