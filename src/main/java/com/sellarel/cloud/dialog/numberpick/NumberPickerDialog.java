/*
 * Builds, without showing it, an alert dialog that holds a NumberPicker and a unit label side by
 * side. Only the positive button reports the value through the OnNumberSetListener; the negative
 * button just closes the dialog.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A dialog to choose a whole number between min and max, shown with its unit.
 */
public final class NumberPickerDialog {

    private NumberPickerDialog() {
    }

    /** The dialog, not yet shown; OK reports the chosen number to the listener. */
    public static AlertDialog create(Context context, final OnNumberSetListener listener, int min, int max, int def,
                                     String unit, String title, String ok, String cancel) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamps the start value into range. With min 30 and max 200, a default of 250 starts at
        // 200 and a default of 10 starts at 30. Expects min not to be above max.
        picker.setValue(Math.max(min, Math.min(max, def)));
        // Keeps the picker's text field from taking focus, so the value changes only by scrolling
        // and no keyboard opens.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView unitText = new TextView(context);
        unitText.setText(unit);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(picker);
        row.addView(unitText);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so it must not be null; the
                        // attachment passed here is always null.
                        listener.onNumberSet(null, picker.getValue());
                    }
                })
                .setNegativeButton(cancel, null)
                .create();
    }
}
