/*
 * Sends a delete request for one message. The token and message id are stored in a public map
 * under keys held in public static fields, and the map is passed to NetworkClient.deleteMessage.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

public class MessageDeleteTask extends BaseTask {

    public Map<String, Object> params = new HashMap<>();

    /**
     * These keys are read only when a task is constructed, so reassigning them affects only tasks
     * built afterwards.
     */
    public static String accessTokenKey = "access_token";
    public static String messageIdKey = "messageid";

    public MessageDeleteTask(String accessToken, Integer messageId) {
        super(0);
        params.put(accessTokenKey, accessToken);
        params.put(messageIdKey, messageId);
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().deleteMessage(params);
    }
}
