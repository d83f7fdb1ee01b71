/*
 * Task form of ProfileLoader: it stores the same three values and calls NetworkClient.getProfile
 * when the task runs request.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

public class ProfileTask extends BaseTask {

    private String accessToken;
    private String target;
    private int serviceId;

    public ProfileTask(String accessToken, String target, int serviceId) {
        super(0);
        this.accessToken = accessToken;
        this.target = target;
        this.serviceId = serviceId;
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().getProfile(accessToken, target, serviceId);
    }

}
