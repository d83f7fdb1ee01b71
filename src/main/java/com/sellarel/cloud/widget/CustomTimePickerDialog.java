/*
 * A TimePickerDialog that changes only onStop, running the superclass stop logic from API 21 up
 * and skipping it on older versions, so that only the confirm button reports a time.
 */
package com.sellarel.cloud.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;

/**
 * TimePickerDialog that reports a time only when the user confirms it. Before Android 5.0 the
 * platform dialog also reported the shown time when it was stopped, so cancelling it (back key,
 * touch outside) still set a time and confirming it set the time twice.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    /**
     * All arguments go to the platform dialog unchanged.
     */
    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    @Override
    protected void onStop() {
        // Up to 4.4 TimePickerDialog.onStop() notifies the listener; the confirm button already
        // did, and a cancelled dialog must not. Dialog.onStop() itself does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below LOLLIPOP nothing runs, so stopping the dialog reports nothing to the listener.
            super.onStop();
        }
    }
}
