/*
 * Confirm handler of the tag dialog in ActivityListTags. It saves the remembered currentTag with
 * null for both of the other arguments through the shared cache controller, and it only reports
 * failures.
 */
package com.sellarel.cloud.contact;

import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.widget.ConfirmDialogBuilder;

/**
 * Confirmed: the long-pressed tag (currentTag) is deleted from every contact.
 */
class ListTagsDialogCallback implements ConfirmDialogBuilder.Callback {

    private final ActivityListTags activity;

    ListTagsDialogCallback(ActivityListTags activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(int requestCode) {
        ((ContactCacheController) AppContext.getInstance().getCacheController()).saveTag(activity.currentTag, null, null,
                new TaskCallback() {
                    @Override
                    public void onComplete(int code, Object data) {
                        // Success shows nothing, and this callback does not refresh the tag list.
                        if (code != 0) {
                            ToastUtil.show(activity, String.valueOf(data));
                        }
                    }
                });
    }

    @Override
    public void onCancel(int requestCode) {
    }
}
