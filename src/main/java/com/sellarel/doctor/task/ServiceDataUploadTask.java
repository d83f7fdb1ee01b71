/*
 * Uploads one piece of service data. The type, up_syncid, serviceid and up_data payload are fixed
 * in the form at construction and sent through NetworkClient.uploadServiceData.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

public class ServiceDataUploadTask extends BaseTask {

    private Map<String, Object> params = new HashMap<>();

    public ServiceDataUploadTask(String accessToken, String type, int upSyncId, int serviceId, String upData) {
        super(0);
        params.put("access_token", accessToken);
        params.put("type", type);
        params.put("up_syncid", upSyncId);
        params.put("serviceid", serviceId);
        params.put("up_data", upData);
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().uploadServiceData(params);
    }

}
