/*
 * Updates the signed-in account's profile text. It copies the token, description and specialty
 * from the Account at construction and sends them through NetworkClient.updateProfile.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

public class ProfileUpdateTask extends BaseTask {
    private Map<String, Object> params = new HashMap<>();

    public ProfileUpdateTask(Account account) {
        super(0);
        params.put("access_token", account.getAccessToken());
        params.put("description", account.getDescription());
        params.put("specialty", account.getSpecialty());
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().updateProfile(params);
    }
}
