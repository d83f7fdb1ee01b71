/*
 * Confirm handler of the subscription dialog. It saves a copy of the friend's contact with the
 * chosen subsTypeIndex. On success it replaces the screen's contact with the server's answer and
 * redraws the screen.
 */
package com.sellarel.cloud.contact;

import android.content.DialogInterface;

import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/** The friend's settings: the chosen subscription identity is saved and shown. */
class SubsTypeConfirmListener implements DialogInterface.OnClickListener {

    private final ActivityViewFriendDetailSetting activity;

    SubsTypeConfirmListener(ActivityViewFriendDetailSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactPerson cp;
        try {
            // Changing a clone leaves the shown contact untouched until the save succeeds, so a
            // failure needs no rollback. If cloning is not supported, nothing is saved.
            cp = (ContactPerson) activity.contactPerson.clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        // The list position is stored directly as the subscription type, so the dialog's item
        // order must match the type values. For example, choosing the third item saves 2.
        cp.setSubsType(activity.subsTypeIndex);
        activity.contactCacheController.updateContact(activity, cp, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code != 0) {
                    ToastUtil.show(activity, String.valueOf(data));
                    return;
                }
                activity.contactPerson = (ContactPerson) data;
                activity.initUI();
            }
        });
    }
}
