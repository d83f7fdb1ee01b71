/*
 * Posts the access token and subscription id to "/app/subscribeMembers" and returns the server's
 * result. The parameters are fixed in the constructor, so every request of one task sends the same
 * values.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

/** Loads the members (subscribers) of a subscription: result {list: [contact]}. */
public class SubscribeMembersTask extends BaseCloudTask {

    private final Map<String, Object> params = new HashMap<>();

    public SubscribeMembersTask(String accessToken, long subscribeId) {
        super(0);
        params.put("access_token", accessToken);
        params.put("subscribeid", subscribeId);
    }

    @Override
    protected TaskResult request(Void... p) {
        return NetworkClient.getInstance().post("/app/subscribeMembers", params);
    }
}
