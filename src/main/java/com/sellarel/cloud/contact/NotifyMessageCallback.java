/*
 * Result of processing a notification in NotifyActivity. A failure shows the returned data. A
 * success shows a message, reloads the contacts through the shared controller and fires
 * property_cp_list once that reload completes.
 */
package com.sellarel.cloud.contact;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;

/**
 * A notification was processed: the contacts are reloaded (an accepted request adds a friend).
 */
class NotifyMessageCallback extends TaskCallback {

    private final NotifyActivity activity;

    NotifyMessageCallback(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, Object data) {
        if (code != 0) {
            ToastUtil.show(activity, String.valueOf(data));
            return;
        }
        ToastUtil.show(activity, R.string.notify_accepted);
        ((ContactCacheController) AppContext.getInstance().getCacheController()).refresh(null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // This fires whatever the reload's code was, with null as both the old and the new
                // value.
                PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
            }
        });
    }
}
