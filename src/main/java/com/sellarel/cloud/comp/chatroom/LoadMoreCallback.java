/*
 * Scrolls the chat list after earlier messages have loaded.
 */
package com.sellarel.cloud.comp.chatroom;

import com.sellarel.framework.task.TaskCallback;

/**
 * After an older page came in: keeps the message that was on top in view.
 */
class LoadMoreCallback extends TaskCallback {

    private final ChatRoomActivity activity;

    LoadMoreCallback(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, Object data) {
        // Ignores code and data; with 45 rows and messageCount 20 it scrolls to row 25.
        activity.scrollToPosition(activity.messageAdapter.getCount() - activity.messageCount);
    }
}
