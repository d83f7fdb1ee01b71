/*
 * Reports a failed condition as an error log under the tag LogUtil instead of throwing, so the app
 * keeps running.
 */
package com.sellarel.framework.util;

import android.util.Log;

/**
 * Debug checks.
 */
public class LogUtil {

    private LogUtil() {
    }

    /** Logs the message as an error when the condition does not hold. */
    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            Log.e("LogUtil", "assertion failed: " + message);
        }
    }
}
