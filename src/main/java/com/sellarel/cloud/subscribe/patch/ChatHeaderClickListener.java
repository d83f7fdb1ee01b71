/*
 * Opens the message session screen for the activity's current subscription when the chat header is
 * clicked.
 */
package com.sellarel.cloud.subscribe.patch;

import android.view.View;

import com.sellarel.cloud.comp.chatroom.MessageSessionActivity;

/** The chat header opens the subscription's conversations. */
class ChatHeaderClickListener implements View.OnClickListener {

    private final SubscribeAdminActivity activity;

    ChatHeaderClickListener(SubscribeAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads activity.subscribe at click time, so the subscription in effect when the header is
        // tapped is the one opened.
        MessageSessionActivity.start(activity, activity.subscribe);
    }
}
