/*
 * Dialog button handler that dismisses its own dialog, whichever button was pressed.
 */
package com.sellarel.cloud.contact;

import android.content.DialogInterface;

/**
 * Closes the scanner dialog.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

    private final ActivityAddFriend activity;

    DialogCancelListener(ActivityAddFriend activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
