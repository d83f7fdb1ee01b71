/*
 * Turns an error or notice code into text through ErrorHelper and shows it as a titled alert
 * dialog or as a short toast. Every public entry point ends in showText, either through show or
 * through showIdCardError; showText chooses between dialog and toast, and getTitle maps the
 * category to a title string. The public variants differ only in the asToast flag they pass, so
 * showError and showErrorDialog behave the same.
 */
package com.sellarel.cloud.dialog.error;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.sellarel.cloud.dialog.R;
import com.sellarel.mcloud.util.ErrorHelper;

/**
 * Shows the text of an error or notice code (see {@link ErrorHelper}). The category names the
 * part of the app the message comes from and is the dialog's title (10 account, 11 messages,
 * 13 health, 14 alarm clock, 15 personal information, 16 contacts, 17 reading). On a running
 * activity the text is shown in a dialog; with any other context, or when asked for, as a toast.
 */
public class ErrorDialog {

    /**
     * Only static helpers; no instances are made.
     */
    private ErrorDialog() {
    }

    public static void show(Context context, int category, int code) {
        show(context, category, code, false);
    }

    /**
     * @param asToast true shows a toast even on an activity, e.g. when the activity closes right
     *                after the call
     */
    public static void show(Context context, int category, int code, boolean asToast) {
        // A null context shows nothing and raises nothing.
        if (context == null) {
            return;
        }
        showText(context, category, ErrorHelper.getErrorText(context, code, null), asToast);
    }

    /**
     * A notice (not an error), such as "password changed".
     */
    public static void showInfo(Context context, int category, int code, boolean asToast) {
        show(context, category, code, asToast);
    }

    public static void showError(Context context, int category, int code) {
        show(context, category, code, false);
    }

    public static void showErrorToast(Context context, int category, int code) {
        show(context, category, code, true);
    }

    public static void showErrorDialog(Context context, int category, int code) {
        show(context, category, code, false);
    }

    /**
     * An ID card error, followed by a line on how an ID card number is made up.
     */
    public static void showIdCardError(Context context, int category, int code) {
        if (context == null) {
            return;
        }
        // The hint goes on its own line after the code's text and takes the dialog path whenever
        // the context allows it.
        String text = ErrorHelper.getErrorText(context, code, null) + "\n"
                + context.getString(R.string.widgets_error_id_card_hint);
        showText(context, category, text, false);
    }

    private static void showText(Context context, int category, String text, boolean asToast) {
        // A dialog needs the window of a live activity. A finishing activity, a service or
        // application context, or an explicit toast request all fall through to the toast.
        if (!asToast && context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(getTitle(category))
                    .setMessage(text)
                    .setPositiveButton(R.string.widgets_ok, null)
                    .show();
        } else {
            // The application context keeps the toast from holding on to the calling activity.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private static int getTitle(int category) {
        // Category 12 and any unlisted number get the generic title; for example, 16 gives
        // widgets_error_title_16 and 12 gives widgets_error_title.
        switch (category) {
            case 10:
                return R.string.widgets_error_title_10;
            case 11:
                return R.string.widgets_error_title_11;
            case 13:
                return R.string.widgets_error_title_13;
            case 14:
                return R.string.widgets_error_title_14;
            case 15:
                return R.string.widgets_error_title_15;
            case 16:
                return R.string.widgets_error_title_16;
            case 17:
                return R.string.widgets_error_title_17;
            default:
                return R.string.widgets_error_title;
        }
    }
}
