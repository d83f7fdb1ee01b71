/*
 * Collects the texts and callback of a two-button confirm dialog and builds an AlertDialog from
 * them. Everything is fixed in the constructor. create and build each return a new dialog that the
 * caller still has to show. Each button passes the stored request code, so one callback can serve
 * several dialogs and tell them apart.
 */
package com.sellarel.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog: title, message, a positive and a negative button; the callback hears which
 * one was pressed, with the request code given here.
 */
public class ConfirmDialogBuilder {

    /** What the dialog reports. */
    public interface Callback {
        void onConfirm(int requestCode);

        void onCancel(int requestCode);
    }

    private final Context context;
    private final int requestCode;
    private final Callback callback;
    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;

    /**
     * The callback may be null; pressing a button then only closes the dialog.
     */
    public ConfirmDialogBuilder(Context context, int requestCode, Callback callback, String title, String message,
                               String positiveText, String negativeText) {
        this.context = context;
        this.requestCode = requestCode;
        this.callback = callback;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public Dialog create() {
        // Only the two buttons report: no cancel listener is set, so closing the dialog with Back
        // or an outside tap calls neither method.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm(requestCode);
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel(requestCode);
                        }
                    }
                })
                .create();
    }

    /** Same as create(). */
    public Dialog build() {
        return create();
    }
}
