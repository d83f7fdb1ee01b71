/*
 * Handles a resent invitation on ActivityViewFriendDetail. On success it shows a message, swaps in
 * the contact the server returned and rebinds the card. On failure it shows the returned data.
 */
package com.sellarel.cloud.contact;

import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * The invitation of a not yet accepted friend was sent again: the card shows the contact as the
 * server answered it.
 */
class InviteResultListener extends TaskCallback {

    private final ActivityViewFriendDetail activity;

    InviteResultListener(ActivityViewFriendDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, Object data) {
        if (code != 0) {
            ToastUtil.show(activity, String.valueOf(data));
            return;
        }
        ToastUtil.show(activity, R.string.friendcard_invite_sent);
        // The data is cast to ContactPerson, so a successful result must carry the updated
        // contact.
        activity.contactPerson = (ContactPerson) data;
        activity.bindView();
    }
}
