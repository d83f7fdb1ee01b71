/*
 * Loads a profile in a background loader. It keeps the token, target and service id it was given
 * and passes them to NetworkClient.getProfile; loadInBackground returns that TaskResult.
 */
package com.sellarel.doctor.task;

import android.content.Context;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseAsyncLoader;
import com.sellarel.framework.task.TaskResult;

public class ProfileLoader extends BaseAsyncLoader {

    private String accessToken;
    private String target;
    private int serviceId;

    public ProfileLoader(Context context, String accessToken, String target, int serviceId) {
        super(context);
        this.accessToken = accessToken;
        this.target = target;
        this.serviceId = serviceId;
    }

    @Override
    public Object loadInBackground() {
        return request();
    }

    public TaskResult request() {
        return NetworkClient.getInstance().getProfile(accessToken, target, serviceId);
    }

}
