package com.sellarel.cloud.base.task;

import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.task.Progress;
import com.sellarel.framework.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Account look-ups of the contact screens.
 */
public class AccountTask {

    public static final String PATH_QUERY_PERSON = "/app/userQuery";

    /**
     * Looks a registered user up by phone [access_token, target]; the callback gets
     * onComplete(0, the user as a ContactPerson) or onComplete(errcode, errmsg): 41200 = no such
     * user.
     */
    public static void queryPerson(String phone, Progress progress, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("target", phone);
        ContactCacheController.call(PATH_QUERY_PERSON, params, progress, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                callback.onComplete(code, code == 0
                        ? ContactCacheController.parse((org.json.JSONObject) data) : data);
            }
        });
    }
}
