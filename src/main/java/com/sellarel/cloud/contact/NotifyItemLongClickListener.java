/*
 * Long-press handler for NotifyActivity's list. Messages already processed are ignored. Any other
 * message gets a dialog showing its text, and the dialog's accept button hands the message to the
 * activity's processMessage.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

/**
 * Long-pressing an unprocessed notification asks whether to accept it.
 */
class NotifyItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final NotifyActivity activity;

    NotifyItemLongClickListener(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The message is declared final so the anonymous click listener below can capture it.
        final NotifyMessage message = (NotifyMessage) parent.getItemAtPosition(position);
        if (message.isProcessed()) {
            // Returning false leaves the long press unconsumed, so a processed message behaves as
            // if no long-click listener were set.
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notify_process_title)
                .setMessage(message.getContent())
                .setPositiveButton(R.string.notify_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.processMessage(message);
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
        return true;
    }
}
