/*
 * Shows a short toast from text or from a string resource, and silently skips a null context or
 * empty text; showToast is another name for the text form.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** Same as {@link #show(Context, String)}. */
    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // An empty string resource is dropped by the check in show; an unknown id throws
        // Resources.NotFoundException.
        show(context, context.getString(resId));
    }
}
