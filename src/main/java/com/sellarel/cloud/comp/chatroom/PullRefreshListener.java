/*
 * Ties the pull gesture on the chat list to loading earlier messages.
 */
package com.sellarel.cloud.comp.chatroom;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the chat down loads the earlier messages.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final ChatRoomActivity activity;

    PullRefreshListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pulled view is not used here, so ending its refresh state is up to
        // loadEarlierMessages.
        ChatRoomActivity.loadEarlierMessages(activity);
    }
}
