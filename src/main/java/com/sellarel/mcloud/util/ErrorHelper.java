/*
 * Maps numeric error codes to string resources and shows the text as a short toast. getErrorText
 * picks the text in a fixed order: an errmsg read from a raw JSON response, then the code's table
 * entry, then a general text. showError passes no response, and showMessage moves the toast onto
 * the main thread from wherever it is called. The table is filled once when the class loads and is
 * only read afterwards.
 */
package com.sellarel.mcloud.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.sellarel.mcloud.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns error codes into readable texts and shows them as toasts. Codes are local ones (10001 no
 * network, 10005 unreadable data, 10006 timeout, input checks ...) and the server's errcode values;
 * a code without a text of its own gets a general text with the code.
 */
public class ErrorHelper {

    /**
     * Maps a code to a string resource id; SparseIntArray.get returns 0 for a code not put here,
     * and getErrorText reads 0 as no text of its own.
     */
    private static final SparseIntArray TEXTS = new SparseIntArray();

    static {
        TEXTS.put(10001, R.string.widgets_error_10001);
        TEXTS.put(10002, R.string.widgets_error_10002);
        TEXTS.put(10004, R.string.widgets_error_10004);
        TEXTS.put(10005, R.string.widgets_error_10005);
        TEXTS.put(10006, R.string.widgets_error_10006);
        TEXTS.put(10046, R.string.widgets_error_10046);
        TEXTS.put(10050, R.string.widgets_error_10050);
        TEXTS.put(10056, R.string.widgets_error_10056);
        TEXTS.put(10061, R.string.widgets_error_10061);
        TEXTS.put(10070, R.string.widgets_error_10070);
        TEXTS.put(10071, R.string.widgets_error_10071);
        TEXTS.put(10072, R.string.widgets_error_10072);
        TEXTS.put(10073, R.string.contact_error_remark_length);
        TEXTS.put(10074, R.string.contact_error_remark_invalid);
        TEXTS.put(10076, R.string.widgets_error_10076);
        TEXTS.put(10301, R.string.widgets_error_10301);
        TEXTS.put(10302, R.string.widgets_error_10302);
        TEXTS.put(10303, R.string.widgets_error_10303);
        TEXTS.put(10304, R.string.widgets_error_10304);
        TEXTS.put(10305, R.string.widgets_error_10305);
        TEXTS.put(10311, R.string.widgets_error_10311);
        TEXTS.put(12303, R.string.widgets_error_12303);
        TEXTS.put(13105, R.string.widgets_error_13105);
        TEXTS.put(13106, R.string.widgets_error_13106);
        TEXTS.put(13107, R.string.widgets_error_13107);
        TEXTS.put(13127, R.string.widgets_error_13127);
        TEXTS.put(13201, R.string.widgets_error_13201);
        TEXTS.put(13202, R.string.widgets_error_13202);
        TEXTS.put(13203, R.string.widgets_error_13203);
        TEXTS.put(13204, R.string.widgets_error_13204);
        TEXTS.put(13223, R.string.widgets_error_13223);
        TEXTS.put(14102, R.string.widgets_error_14102);
        TEXTS.put(21001, R.string.widgets_error_21001);
        TEXTS.put(40001, R.string.widgets_error_40001);
        TEXTS.put(40002, R.string.widgets_error_40002);
        TEXTS.put(40003, R.string.widgets_error_40003);
        TEXTS.put(40004, R.string.widgets_error_40004);
        TEXTS.put(40009, R.string.widgets_error_40009);
        TEXTS.put(50000, R.string.widgets_error_50000);
        TEXTS.put(50001, R.string.widgets_error_50001);
    }

    private ErrorHelper() {
    }

    /**
     * Shows the text of the code as a toast.
     */
    public static void showError(Context context, int errorCode) {
        // Without a context no text can be resolved, so nothing is shown.
        if (context == null) {
            return;
        }
        // A null response skips the server message, so only the table entry or the general text
        // applies.
        showMessage(context, getErrorText(context, errorCode, null));
    }

    /**
     * Shows a ready text (e.g. the server's errmsg) as a toast; empty texts are not shown. May be
     * called from any thread.
     */
    public static void showMessage(Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The toast holds the application context rather than the caller's, so a toast posted for
        // later does not keep an activity in memory.
        final Context appContext = context.getApplicationContext();
        // Toast needs a looper thread: calls on the main thread show at once, and calls from any
        // other thread are posted to the main looper and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The text of a code: the "errmsg" of the raw server response when there is one, else the
     * code's own text, else a general text with the code.
     */
    public static String getErrorText(Context context, int errorCode, String response) {
        // The server's own text wins over the code, e.g. a response {"errmsg":"busy"} gives "busy"
        // whatever code is passed.
        String serverMessage = readServerMessage(response);
        if (!TextUtils.isEmpty(serverMessage)) {
            return serverMessage;
        }
        // From here on context must be non-null. For example, 10001 finds widgets_error_10001,
        // while a code missing from the table gives 0 and falls through.
        int resId = TEXTS.get(errorCode);
        if (resId != 0) {
            return context.getString(resId);
        }
        // Code 0 gets the general text without a number; any other unknown code, e.g. 99999, is
        // formatted into widgets_error_unknown_code.
        if (errorCode == 0) {
            return context.getString(R.string.widgets_error_unknown);
        }
        return context.getString(R.string.widgets_error_unknown_code, errorCode);
    }

    private static String readServerMessage(String response) {
        // A null or empty response means there is no server message.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            // Only a JSON object with an errmsg key yields text; a missing key gives the null
            // fallback, and arrays or non-JSON text throw JSONException and also give null.
            return new JSONObject(response).optString("errmsg", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
