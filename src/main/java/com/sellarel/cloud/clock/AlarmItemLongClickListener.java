/*
 * On a long press, asks for confirmation. On the positive button it deletes the pressed clock
 * through the list activity's AlarmActions, which also resets the system alarm and refreshes the
 * list.
 */
package com.sellarel.cloud.clock;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

/**
 * A long press on an alarm row offers to delete the clock.
 */
class AlarmItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final AlarmListActivity activity;

    AlarmItemLongClickListener(AlarmListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Taken at press time and captured by the dialog's button, so the clock of the pressed row
        // is the one deleted, matched by its id.
        final Clock clock = (Clock) parent.getItemAtPosition(position);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.clock_delete_confirm)
                .setNegativeButton(R.string.clock_cancel, null)
                .setPositiveButton(R.string.clock_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The manager is checked when the button is pressed, not when the dialog
                        // opens.
                        if (activity.clockManager != null) {
                            activity.clockManager.deleteClock(clock);
                        }
                    }
                })
                .show();
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }
}
