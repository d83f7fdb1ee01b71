package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.task.BaseCloudTask;
import com.sellarel.framework.task.TaskResult;

public class ServiceQueryTask extends BaseCloudTask {
    private String accessToken;
    /**
     * The initial 0 is always overwritten by the constructor, possibly with null.
     */
    Integer serviceId = 0;
    private Integer offset;
    private Integer limit;
    private String content;

    /**
     * The end argument is stored as limit and passed to queryService in the limit position.
     */
    public ServiceQueryTask(String accessToken, Integer serviceid, Integer offset, Integer end, String content) {
        super(0);
        this.accessToken = accessToken;
        this.serviceId = serviceid;
        this.content = content;
        this.offset = offset;
        this.limit = end;
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().queryService(accessToken, serviceId, offset, limit, content);
    }
}
