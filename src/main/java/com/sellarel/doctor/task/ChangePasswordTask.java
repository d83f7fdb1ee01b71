package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordTask extends BaseTask {

    private Map<String, String> params = new HashMap<>();

    /**
     * The map holds only strings and has no access_token entry. phone is sent as "target".
     */
    public ChangePasswordTask(String phone, String oldPassword, String newPassword) {
        super(0);
        params.put("target", phone);
        params.put("password_old", oldPassword);
        params.put("password_new", newPassword);
    }

    @Override
    protected TaskResult request(Void... Void) {
        return NetworkClient.getInstance().changePassword(params);
    }

}
