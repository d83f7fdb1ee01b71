/*
 * The request parameters are fixed once in the constructor. Every request call passes that same
 * map to NetworkClient.submitRecipe and returns the TaskResult it gives back.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an uploaded recipe (its record logid) as the answer to a patient's message. Null ids are
 * left out of the request.
 */
public class SubmitRecipeTask extends BaseTask {

    private Map<String, Object> params = new HashMap<>();

    public SubmitRecipeTask(String accessToken, Integer messageId, Integer syncId, Integer logId) {
        super(0);
        // The map keys are the request's field names; the ids go in unchanged as Integer objects.
        params.put("access_token", accessToken);
        params.put("messageid", messageId);
        params.put("syncid", syncId);
        params.put("logid", logId);
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().submitRecipe(params);
    }
}
