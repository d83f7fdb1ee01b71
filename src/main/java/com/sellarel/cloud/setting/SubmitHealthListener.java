/*
 * Task callback for saving the body-state answers. A non-zero error code shows ErrorDialog with 13
 * and leaves the screen open. Otherwise it shows a toast and finishes the activity.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;

/** Closes the body-state screen once the answers are saved, else shows why not. */
class SubmitHealthListener extends TaskListener {

    private final SettingChangeBodyStateActivity activity;

    SubmitHealthListener(SettingChangeBodyStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(int identify, TaskResult result) {
        // Returning here keeps the screen and its edited answers, so nothing is lost on failure.
        if (result.getErrorCode() != 0) {
            ErrorDialog.show(activity, 13, result.getErrorCode());
            return;
        }
        // The toast is shown before finish, using the activity as context.
        ToastUtil.show(activity, R.string.body_state_saved);
        activity.finish();
    }
}
