/*
 * Single-choice handler of the subscription dialog. It only records the chosen position in
 * subsTypeIndex, which SubsTypeConfirmListener reads when the dialog is confirmed.
 */
package com.sellarel.cloud.contact;

import android.content.DialogInterface;

/** The friend's settings: an identity was chosen in the subscription dialog (saved on confirm). */
class SubsTypeChoiceListener implements DialogInterface.OnClickListener {

    private final ActivityViewFriendDetailSetting activity;

    SubsTypeChoiceListener(ActivityViewFriendDetailSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.subsTypeIndex = which;
    }
}
