package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.task.BaseCloudTask;
import com.sellarel.framework.task.TaskResult;

public class ServiceQueryTask extends BaseCloudTask {
    private String accessToken;
    /**
     * The initial 0 is always overwritten by the constructor, possibly with null.
     */
    Integer type = 0;
    private Integer serviceId;
    private Integer patientId;
    private String content;

    /**
     * The server reads the type from serviceid, the service id from offset and the patient from
     * limit, so queryService gets them in those positions.
     */
    public ServiceQueryTask(String accessToken, Integer type, Integer serviceId, Integer patientId, String content) {
        super(0);
        this.accessToken = accessToken;
        this.type = type;
        this.content = content;
        this.serviceId = serviceId;
        this.patientId = patientId;
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().queryService(accessToken, type, serviceId, patientId, content);
    }
}
