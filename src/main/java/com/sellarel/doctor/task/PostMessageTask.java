/*
 * Posts a text message to a service thread through NetworkClient.postServiceMessage. The form
 * carries token, content, serviceid and syncid, and has no attachment key.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

public class PostMessageTask extends BaseTask {
    private Map<String, Object> params = new HashMap<>();

    public PostMessageTask(String accessToken, Integer serviceId, Integer syncId, String content) {
        super(0);
        params.put("access_token", accessToken);
        params.put("content", content);
        params.put("serviceid", serviceId);
        params.put("syncid", syncId);
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().postServiceMessage(params);
    }
}
