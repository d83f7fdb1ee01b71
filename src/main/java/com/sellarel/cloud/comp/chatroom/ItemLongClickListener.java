/*
 * Long-press handler on the session list. It shows a one-item dialog titled with the session's
 * title, and choosing that item deletes the session and its messages and reloads the list.
 */
package com.sellarel.cloud.comp.chatroom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.chatroom.cache.MessageSessionCache;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

/**
 * Long-pressing a session offers to remove it (and its messages) from the phone.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final MessageSessionActivity activity;

    ItemLongClickListener(MessageSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the list's adapter holding MessageSession items, as
        // SessionListAdapter does.
        final MessageSession session = (MessageSession) parent.getItemAtPosition(position);
        new AlertDialog.Builder(activity)
                .setTitle(session.getSessionTitle())
                .setItems(new CharSequence[]{activity.getString(R.string.chat_delete_session)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The owner is the account signed in when the item is chosen.
                        MessageSessionCache.delete(AccountProxy.getInstance().getCurrentAccount(), session);
                        activity.adapter.refresh();
                    }
                })
                .show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
