/*
 * Result of fetching the friend's state for ActivityViewFriendDetail. On success the returned
 * contact replaces the card's contact and the view is rebound. On failure the data is shown as a
 * message.
 */
package com.sellarel.cloud.contact;

import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * The friend's current state and permissions arrived: the card shows them.
 */
class StateFetchedListener extends TaskCallback {

    private final ActivityViewFriendDetail activity;

    StateFetchedListener(ActivityViewFriendDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, Object data) {
        // A screen that is closing gets neither a message nor a rebind.
        if (activity.isFinishing()) {
            return;
        }
        if (code != 0) {
            ToastUtil.show(activity, String.valueOf(data));
            return;
        }
        activity.contactPerson = (ContactPerson) data;
        activity.bindView();
    }
}
