/*
 * A singleton that fetches the page address in one background BaseTask. The form is built on the
 * calling thread and posted to /app/healthAssessment through NetworkClient. onPostExecute then
 * picks the url out of the answer before calling the callback.
 */
package com.sellarel.base.controller;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The health assessment of an account: the address of its page, which the server makes from the
 * account's health questionnaire.
 */
public class HealthAssessmentController {

    private static final HealthAssessmentController INSTANCE = new HealthAssessmentController();

    public static HealthAssessmentController getInstance() {
        return INSTANCE;
    }

    /** The callback's onComplete gets the result code and the page's url (null on failure). */
    public void loadAssessmentUrl(int accountId, final TaskCallback callback) {
        final Map<String, Object> params = new HashMap<>();
        // The token is read when the method is called, not when the request runs in the
        // background.
        params.put("access_token", AccountProxy.getInstance().getCurrentAccount().getAccessToken());
        params.put("userid", accountId);
        new BaseTask(0) {
            @Override
            protected TaskResult request(Void... p) {
                return NetworkClient.getInstance().post("/app/healthAssessment", params);
            }

            @Override
            protected void onPostExecute(TaskResult result) {
                super.onPostExecute(result);
                // A url is taken only from a successful NetworkResult; optString with a null
                // default gives null when the field is missing.
                String url = result.getErrorCode() == 0 && result instanceof NetworkResult
                        ? ((NetworkResult) result).getJson().optString("url", null) : null;
                // The callback is called on every outcome, so callers must handle a null url with
                // a non-zero code.
                callback.onComplete(result.getErrorCode(), url);
            }
        }.execute();
    }
}
