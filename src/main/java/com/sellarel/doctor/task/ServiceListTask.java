/*
 * Requests the service list with an empty form map, so any token or parameters have to be supplied
 * by NetworkClient.getServiceList itself.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;

public class ServiceListTask extends BaseTask {

    public ServiceListTask() {
        super(0);
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().getServiceList(new HashMap<String, Object>());
    }

}
