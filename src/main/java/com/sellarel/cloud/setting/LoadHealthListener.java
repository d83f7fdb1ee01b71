/*
 * Task callback that receives the health questions for the body-state screen. On error it shows
 * ErrorDialog with 13 and the code. Otherwise it stores the parsed items on the activity and asks
 * it to show them.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.base.task.HealthProfileTask;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;

/** Shows the loaded health questions in the body-state screen. */
class LoadHealthListener extends TaskListener {

    private final SettingChangeBodyStateActivity activity;

    LoadHealthListener(SettingChangeBodyStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(int identify, TaskResult result) {
        // Any non-zero code counts as failure. Returning here leaves healthItems unchanged and the
        // list as it was.
        if (result.getErrorCode() != 0) {
            ErrorDialog.show(activity, 13, result.getErrorCode());
            return;
        }
        // The items are stored on the activity first, and only then is showHealthItems called with
        // it.
        activity.healthItems = HealthProfileTask.getItems(result);
        SettingChangeBodyStateActivity.showHealthItems(activity);
    }
}
