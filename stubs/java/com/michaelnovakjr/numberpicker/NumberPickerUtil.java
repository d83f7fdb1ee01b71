package com.michaelnovakjr.numberpicker;

/*
 * Stand-in for the number-picker dialogs of the android-numberpicker library
 * (com.michaelnovakjr.numberpicker.NumberPickerUtil), which no registry serves. Only the members
 * the app calls are here, built on the platform's NumberPicker.
 */

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Dialogs to pick a number: a whole number, or a whole number with one decimal.
 */
public class NumberPickerUtil {

    /** Hears the dialog's answer: onConfirm gets the picked number. */
    public interface onDialogChooseListener {
        void onCancel();

        void onConfirm(Object item);
    }

    private NumberPickerUtil() {
    }

    /** Picks a whole number from min to max; onConfirm gets it as an Integer. */
    public static void showNumberPicker(Context context, int def, int min, int max, String title, String unit,
            final onDialogChooseListener listener) {
        final NumberPicker picker = picker(context, def, min, max);
        show(context, title, row(context, unit, picker), listener, new Answer() {
            @Override
            public Object get() {
                return picker.getValue();
            }
        });
    }

    /** Picks "whole.fraction" from two wheels; onConfirm gets it as a String, e.g. "62.5". */
    public static void showDivideNumberPicker(Context context, int defInt, int minInt, int maxInt, int defFrac,
            int minFrac, int maxFrac, String title, String unit, final onDialogChooseListener listener) {
        final NumberPicker whole = picker(context, defInt, minInt, maxInt);
        final NumberPicker fraction = picker(context, defFrac, minFrac, maxFrac);
        TextView dot = new TextView(context);
        dot.setText(".");
        show(context, title, row(context, unit, whole, dot, fraction), listener, new Answer() {
            @Override
            public Object get() {
                return whole.getValue() + "." + fraction.getValue();
            }
        });
    }

    private interface Answer {
        Object get();
    }

    private static NumberPicker picker(Context context, int def, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, def)));
        return picker;
    }

    private static LinearLayout row(Context context, String unit, android.view.View... views) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (android.view.View v : views) {
            row.addView(v);
        }
        TextView unitText = new TextView(context);
        unitText.setText(unit);
        row.addView(unitText);
        return row;
    }

    private static void show(Context context, String title, LinearLayout content, final onDialogChooseListener listener,
            final Answer answer) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(answer.get());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
