/*
 * Confirm handler of the tag-delete dialog in ActivityModifyTag. It saves the edited tagName with
 * null for both of the other arguments through the screen's controller. Success closes the screen;
 * failure shows the returned data and keeps the screen open.
 */
package com.sellarel.cloud.contact;

import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.widget.ConfirmDialogBuilder;

/**
 * Confirmed: the edited tag is deleted from every contact and the screen closes.
 */
class TagDeleteCallback implements ConfirmDialogBuilder.Callback {

    private final ActivityModifyTag activity;

    TagDeleteCallback(ActivityModifyTag activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(int requestCode) {
        activity.cacheController.saveTag(activity.tagName, null, null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code == 0) {
                    activity.finish();
                } else {
                    ToastUtil.show(activity, String.valueOf(data));
                }
            }
        });
    }

    /**
     * Cancelling leaves the tag and the screen as they are.
     */
    @Override
    public void onCancel(int requestCode) {
    }
}
