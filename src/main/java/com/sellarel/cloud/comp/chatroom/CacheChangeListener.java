/*
 * Redraws the chat screen's message list whenever the message cache reports a change.
 */
package com.sellarel.cloud.comp.chatroom;

import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;

/**
 * Shows the chat's messages again when they changed.
 */
class CacheChangeListener implements ChatMessageCache.OnCacheChangeListener {

    private final ChatRoomActivity activity;

    CacheChangeListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCacheChanged() {
        // Only redraws; no data is reloaded here.
        activity.messageAdapter.notifyDataSetChanged();
    }
}
