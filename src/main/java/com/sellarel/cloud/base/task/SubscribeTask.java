/*
 * Posts the access token and subscription id to "/app/subscribe" to subscribe the account. The
 * parameter map is filled once in the constructor and sent unchanged by request.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

/** Subscribes the signed-in account to a subscription. */
public class SubscribeTask extends BaseCloudTask {

    private final Map<String, Object> params = new HashMap<>();

    public SubscribeTask(String accessToken, Integer subscribeId) {
        super(0);
        params.put("access_token", accessToken);
        params.put("subscribeid", subscribeId);
    }

    @Override
    protected TaskResult request(Void... p) {
        return NetworkClient.getInstance().post("/app/subscribe", params);
    }
}
