/*
 * Result of a permission request from ActivityApplyFriendPermission; the outcome depends on
 * whether the request carried a reason.
 */
package com.sellarel.cloud.contact;

import android.text.TextUtils;

import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;

/**
 * The permission request was sent. The first one (sent when the screen opens) has no reason and
 * keeps the screen open; one sent with a reason closes it.
 */
class PermissionRequestCallback extends TaskCallback {

    private final ActivityApplyFriendPermission activity;
    private final String reason;

    PermissionRequestCallback(ActivityApplyFriendPermission activity, String reason) {
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public void onComplete(int code, Object data) {
        if (code != 0) {
            ToastUtil.show(activity, String.valueOf(data));
        } else if (!TextUtils.isEmpty(reason)) {
            ToastUtil.show(activity, R.string.apply_perm_sent);
            activity.finish();
        }
    }
}
