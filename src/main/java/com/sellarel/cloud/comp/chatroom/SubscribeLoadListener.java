/*
 * Listener for the subscription load that refreshes the session list.
 */
package com.sellarel.cloud.comp.chatroom;

import com.sellarel.cloud.base.task.SubscribeLoadTask;
import com.sellarel.cloud.dialog.error.ErrorDialog;

/**
 * Shows the subscription's sessions once they are loaded.
 */
class SubscribeLoadListener implements SubscribeLoadTask.OnSubscribeLoadListener {

    private final MessageSessionActivity activity;

    SubscribeLoadListener(MessageSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribeLoaded(int code) {
        // A failure shows the error dialog but still refreshes, so the stored sessions stay
        // listed.
        if (code != 0) {
            ErrorDialog.show(activity, 16, code, true);
        }
        activity.adapter.refresh();
    }
}
