/*
 * Runs on the handler's looper and forwards the scanner messages to static methods of
 * ActivityAddFriend, passing the device as a String.
 */
package com.sellarel.cloud.contact;

import android.os.Handler;
import android.os.Message;

/**
 * Messages of the ID-card scanner flow: MSG_SCANNER_FOUND (obj = the device) asks whether to use
 * the scanner, MSG_SCANNER_CONNECTED (obj = the device) records it.
 */
class AddFriendHandler extends Handler {

    static final int MSG_SCANNER_FOUND = 1;
    static final int MSG_SCANNER_CONNECTED = 2;

    private final ActivityAddFriend activity;

    AddFriendHandler(ActivityAddFriend activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity has started finishing are dropped, so no dialog
        // is shown on a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        // Any other what code is ignored.
        if (msg.what == MSG_SCANNER_FOUND) {
            ActivityAddFriend.showScannerDialog(activity, (String) msg.obj);
        } else if (msg.what == MSG_SCANNER_CONNECTED) {
            ActivityAddFriend.onScannerConnected(activity, (String) msg.obj);
        }
    }
}
