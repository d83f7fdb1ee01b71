/*
 * Passes error messages straight to android.util.Log at error level.
 */
package com.sellarel.framework;

import android.util.Log;

/**
 * Logging for the app.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
