/*
 * Key handler on the chat input that sends the message when Enter is pressed.
 */
package com.sellarel.cloud.comp.chatroom;

import android.view.KeyEvent;
import android.view.View;

/**
 * The Enter key of the input sends the message.
 */
class KeyListener implements View.OnKeyListener {

    private final ChatRoomActivity activity;

    KeyListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the press and the release of Enter are consumed, so no newline reaches the field,
        // but only the press sends.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.sendMessage();
            }
            return true;
        }
        return false;
    }
}
