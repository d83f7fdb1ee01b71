/*
 * Click handler on the session list that opens the chat screen for the tapped row.
 */
package com.sellarel.cloud.comp.chatroom;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped session.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final MessageSessionActivity activity;

    ItemClickListener(MessageSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item is passed on as the adapter returns it, without a cast.
        ChatRoomActivity.start(activity, parent.getItemAtPosition(position));
    }
}
