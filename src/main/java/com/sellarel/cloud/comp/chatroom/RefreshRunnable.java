/*
 * Runnable that calls the chat screen's refreshMessages, so the call can be posted or scheduled.
 */
package com.sellarel.cloud.comp.chatroom;

/**
 * Fetches the chat's new messages.
 */
class RefreshRunnable implements Runnable {

    private final ChatRoomActivity activity;

    RefreshRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshMessages();
    }
}
