/*
 * Refreshes the admin screen's chat header once a subscription load finishes, unless the screen is
 * already closing.
 */
package com.sellarel.cloud.subscribe.patch;

import com.sellarel.cloud.base.task.SubscribeLoadTask;

/** Shows the stored session count in the chat header once the sessions are loaded. */
class SessionsLoadCallback implements SubscribeLoadTask.OnSubscribeLoadListener {

    private final SubscribeAdminActivity activity;

    SessionsLoadCallback(SubscribeAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribeLoaded(int code) {
        // The load's code is not read; the header is redrawn from stored data whenever the
        // activity is still alive.
        if (!activity.isFinishing()) {
            SubscribeAdminActivity.refreshChatHeader(activity);
        }
    }
}
