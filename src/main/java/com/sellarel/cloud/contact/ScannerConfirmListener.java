/*
 * Dialog button handler on ActivityAddFriend. It posts MSG_SCANNER_CONNECTED with the device to
 * the activity's handler, so the connection is recorded through that handler's message queue
 * rather than inside the click.
 */
package com.sellarel.cloud.contact;

import android.content.DialogInterface;

/**
 * "Use this scanner": records the device as connected.
 */
class ScannerConfirmListener implements DialogInterface.OnClickListener {

    private final ActivityAddFriend activity;
    private final String device;

    ScannerConfirmListener(ActivityAddFriend activity, String device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handler.obtainMessage(AddFriendHandler.MSG_SCANNER_CONNECTED, device).sendToTarget();
    }
}
