/*
 * Builds the parameters of one questionnaire call in the constructor, choosing the path by whether
 * a list was given, and posts them when the task runs. One map carries the token, prefix and
 * account for both calls. The response is wrapped as a JsonTaskResult.
 */
package com.sellarel.cloud.base.request;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.task.BaseCloudTask;
import com.sellarel.framework.result.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The health questionnaire: without answers (list null) it loads the questions, with the user's
 * answers; with a list it submits the answers of its items as {key: value} (unanswered items are
 * left out). The result is a {@link JsonTaskResult}.
 */
public class QAHealthRequest extends BaseCloudTask {

    /**
     * Filled once in the constructor; prefix and otherid go in even when null and are left to the
     * network client.
     */
    private final Map<String, Object> params = new HashMap<>();
    private final String path;

    /**
     * @param prefix     the questionnaire: the key prefix of its questions (null: all)
     * @param otherId    the account answered for, when not the signed-in one
     * @param isComplete on load: true to get only the questions still unanswered
     */
    public QAHealthRequest(String accessToken, String prefix, List<QAHealth> list, Integer otherId, Boolean isComplete) {
        super(0);
        params.put("access_token", accessToken);
        params.put("prefix", prefix);
        params.put("otherid", otherId);
        // No list means a load. A null isComplete counts as false, so "iscomplete" is then "N".
        if (list == null) {
            path = "/app/healthProfile";
            params.put("withvalue", "Y");
            params.put("iscomplete", Boolean.TRUE.equals(isComplete) ? "Y" : "N");
        } else {
            path = "/app/healthProfileUpdate";
            // org.json removes a key whose value is null, which is how unanswered items stay out.
            // A repeated key keeps the last item's value.
            JSONObject profile = new JSONObject();
            for (QAHealth qa : list) {
                try {
                    profile.put(qa.getProfileidKey(), qa.getProfileidValue());
                } catch (JSONException e) {
                    // A key that the JSON object refuses makes the whole constructor fail instead
                    // of skipping that item.
                    throw new IllegalArgumentException(e);
                }
            }
            params.put("profile", profile.toString());
        }
    }

    @Override
    protected TaskResult request(Void... p) {
        return new JsonTaskResult(NetworkClient.getInstance().post(path, params));
    }
}
