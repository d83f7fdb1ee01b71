/*
 * Shares the request and result handling of the sign-up and password tasks. A subclass supplies
 * the path and the form, and request posts that form. onPostExecute counts only error code 0 as
 * success, shows an error for any other outcome, and then always hands the result to onFinished.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.CloudApplication;
import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.task.TaskResult;

import java.util.Map;

/**
 * A sign-up or password task: posts one form to an open account path. A refusal is shown as a
 * toast with the server's error code; subclasses report success to their listener.
 */
abstract class AccountFormTask extends BaseCloudTask {

    private final String path;

    AccountFormTask(String path) {
        super(0);
        this.path = path;
    }

    /** The form to post. */
    abstract Map<String, Object> form();

    /** Called on the main thread with the server's answer. */
    abstract void onFinished(TaskResult result, boolean success);

    @Override
    protected TaskResult request(Void... params) {
        return NetworkClient.getInstance().post(path, form());
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        // A null result fails just like a non-zero code. For a null result the code shown is
        // NetworkClient.ERROR_NETWORK.
        boolean success = result != null && result.getErrorCode() == 0;
        if (!success) {
            ErrorDialog.show(CloudApplication.getInstance(), 10, result == null ? NetworkClient.ERROR_NETWORK : result.getErrorCode(), true);
        }
        // Also runs on failure, after the error is shown, so subclasses only decide what to do
        // with each outcome.
        onFinished(result, success);
    }
}
