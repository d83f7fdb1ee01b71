/*
 * Shows a 24-hour time picker that starts at the given hour and minute and reports the chosen time
 * to a TaskCallback as one int.
 */
package com.sellarel.cloud.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.sellarel.framework.task.TaskCallback;

/**
 * Picks a time of day. The callback's onComplete gets the chosen time as HHmm (8:30 is 830) in
 * its int argument.
 */
public class TimeSelectDialog {

    /**
     * @param time {hour, minute} shown first
     */
    public static TimePickerDialog show(Context context, int[] time, final TaskCallback callback) {
        // time must hold at least two entries, hour then minute, or reading them throws.
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Packs the time as hour * 100 + minute, e.g. 14:05 gives 1405; the second
                // argument is always null.
                callback.onComplete(hourOfDay * 100 + minute, null);
            }
        }, time[0], time[1], true);
        dialog.show();
        return dialog;
    }
}
