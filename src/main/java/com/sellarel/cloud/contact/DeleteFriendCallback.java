/*
 * Confirm handler of the friend-delete dialog on the friend settings screen. It asks the screen's
 * contact controller to delete the contact. When that succeeds, it shows a message, broadcasts the
 * deleted id and closes the screen.
 */
package com.sellarel.cloud.contact;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.widget.ConfirmDialogBuilder;

/**
 * The friend's settings: "delete" was confirmed. The friend is deleted at the server and from the
 * cache; the settings screen and the friend's card close.
 */
class DeleteFriendCallback implements ConfirmDialogBuilder.Callback {

    private final ActivityViewFriendDetailSetting activity;

    DeleteFriendCallback(ActivityViewFriendDetailSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(int requestCode) {
        activity.contactCacheController.deleteContact(activity.contactPerson, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // On failure the screen stays open and the returned data is shown as the message.
                if (code != 0) {
                    ToastUtil.show(activity, String.valueOf(data));
                    return;
                }
                ToastUtil.show(activity, R.string.friendcard_deleted);
                // Listeners of property_cp_detail_del receive null as the old value and the
                // deleted contact's id as the new value.
                PropertyCenter.getInstance().firePropertyChange("property_cp_detail_del", null,
                        activity.contactPerson.getId());
                activity.finish();
            }
        });
    }

    /**
     * Cancelling does nothing.
     */
    @Override
    public void onCancel(int requestCode) {
    }
}
