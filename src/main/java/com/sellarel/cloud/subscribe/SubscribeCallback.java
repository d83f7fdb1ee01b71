/*
 * Task callback for a subscription request. A non-zero error code shows ErrorDialog with 16 and
 * keeps the profile open. Code 0 shows a toast with the subscription's name and finishes the
 * activity.
 */
package com.sellarel.cloud.subscribe;

import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.doctor.R;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

/** Tells the user that the subscription was made and closes the profile, or shows why not. */
class SubscribeCallback extends TaskCallback {

    private final ViewSubscribeActivity activity;
    private final Account account;
    private final Subscribe subscribe;

    SubscribeCallback(ViewSubscribeActivity activity, Account account, Subscribe subscribe) {
        this.activity = activity;
        this.account = account;
        this.subscribe = subscribe;
    }

    @Override
    public void onPostExecute(int identify, TaskResult result) {
        // Only code 0 counts as success. Any other code returns before the toast.
        if (result.getErrorCode() != 0) {
            ErrorDialog.show(activity, 16, result.getErrorCode());
            return;
        }
        // The name comes from the Subscribe given to the constructor, not from the task result.
        ToastUtil.show(activity, activity.getString(R.string.subscribed, subscribe.getSubscribeName()));
        // The toast is shown before finish, so it stays visible after the profile closes.
        activity.finish();
    }
}
