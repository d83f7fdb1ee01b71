/*
 * Callback after a send: on success it empties the input and scrolls to the last row, and
 * otherwise it shows an error dialog.
 */
package com.sellarel.cloud.comp.chatroom;

import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.task.TaskCallback;

/**
 * After a send: clears the input and shows the last message, or shows the error.
 */
class SendCallback extends TaskCallback {

    private final ChatRoomActivity activity;

    SendCallback(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int code, Object data) {
        // Code 0 is success; any other code is passed to ErrorDialog.
        if (code == 0) {
            activity.messageInput.setText("");
            activity.scrollToPosition(activity.messageAdapter.getCount() - 1);
        } else {
            ErrorDialog.show(activity, 16, code);
        }
    }
}
