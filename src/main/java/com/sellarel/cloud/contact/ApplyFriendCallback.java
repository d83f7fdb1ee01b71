/*
 * Handles the result of a friend request from ActivityApplyFriendDetail. Code 0 shows the sent
 * message and closes the screen. Any other code shows the returned data as text and leaves the
 * screen open.
 */
package com.sellarel.cloud.contact;

import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;

/**
 * The friend request was sent (the screen closes) or refused (its message is shown).
 */
class ApplyFriendCallback extends TaskCallback {

    private final ActivityApplyFriendDetail activity;

    ApplyFriendCallback(ActivityApplyFriendDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, Object data) {
        if (code == 0) {
            ToastUtil.show(activity, R.string.add_friend_request_sent);
            activity.finish();
        } else {
            ToastUtil.show(activity, String.valueOf(data));
        }
    }
}
