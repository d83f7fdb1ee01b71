/*
 * Registered as a list's RecyclerListener, it clears a row's picture as the list puts that row
 * aside for reuse.
 */
package com.sellarel.cloud.comp.chatroom.listener;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sellarel.doctor.R;

/**
 * Lets go of a chat row's picture when the row is recycled, so a reused row never shows the
 * picture of the message it showed before.
 */
public class MessageRecycleListener implements AbsListView.RecyclerListener {

    @Override
    public void onMovedToScrapHeap(View view) {
        View image = view.findViewById(R.id.chat_image);
        // The instanceof test also covers rows that have no chat_image view, since findViewById
        // then gives null.
        if (image instanceof ImageView) {
            ((ImageView) image).setImageDrawable(null);
        }
    }
}
