/*
 * Receives the fresh look-up of the contact shown in ActivityApplyFriendDetail. On success it
 * replaces the activity's contact and rebinds the view.
 */
package com.sellarel.cloud.contact;

import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * The fresh look-up of the user on the card: shows what the server has now.
 */
class ContactQueryCallback extends TaskCallback {

    private final ActivityApplyFriendDetail activity;

    ContactQueryCallback(ActivityApplyFriendDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, Object data) {
        // A failure or a closing screen is ignored, so the data already shown stays on screen.
        if (code == 0 && !activity.isFinishing()) {
            activity.contactPerson = (ContactPerson) data;
            activity.bindData();
        }
    }
}
