/*
 * Posts one of two health profile calls, chosen by the constructor used: a load by key prefix, or
 * a submit of a prepared JSON string. getItems turns a load's result into QAHealth items. It gives
 * an empty list for any failed or non-network result.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the questions of the user's health profile whose keys start with a prefix, with the
 * user's answers, or submits answers as one JSON object {key: value}.
 */
public class HealthProfileTask extends BaseCloudTask {

    private final Map<String, Object> params = new HashMap<>();
    private final String path;

    /** Loads the questions with the given key prefix; withAnswers adds the user's answers. */
    public HealthProfileTask(String accessToken, boolean withAnswers, String prefix) {
        super(0);
        path = "/app/healthProfile";
        params.put("access_token", accessToken);
        params.put("prefix", prefix);
        params.put("withvalue", withAnswers ? "Y" : "N");
    }

    /** Submits the answers: json is {key: value, ...}. */
    public HealthProfileTask(String accessToken, String json) {
        super(0);
        path = "/app/healthProfileUpdate";
        params.put("access_token", accessToken);
        // The JSON string is sent exactly as the caller built it.
        params.put("profile", json);
    }

    @Override
    protected TaskResult request(Void... p) {
        return NetworkClient.getInstance().post(path, params);
    }

    /** The questions of a load's result (empty when it failed). */
    public static List<QAHealth> getItems(TaskResult result) {
        // A result that is not a NetworkResult, or that has a non-zero code, gives a fresh empty
        // list, never null.
        if (!(result instanceof NetworkResult) || result.getErrorCode() != 0) {
            return new ArrayList<>();
        }
        JSONObject json = ((NetworkResult) result).getJson();
        // The questions are read from the "profiles" array; a missing body or array reaches
        // parseList as null.
        return QAHealth.parseList(json == null ? null : json.optJSONArray("profiles"));
    }
}
