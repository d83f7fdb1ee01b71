/*
 * Sends a service-doctor request naming one doctor within a service, using a form of token,
 * serviceid and doctorid passed to NetworkClient.requestServiceDoctor.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

public class ServiceDoctorTask extends BaseTask {
    private Map<String, Object> params = new HashMap<>();

    public ServiceDoctorTask(String accessToken, Integer serviceId, Integer doctorid) {
        super(0);
        params.put("access_token", accessToken);
        params.put("serviceid", serviceId);
        params.put("doctorid", doctorid);
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().requestServiceDoctor(params);
    }

}
