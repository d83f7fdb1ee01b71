/*
 * Thin wrappers that write tagged messages to android.util.Log at info, debug and error level.
 */
package com.sellarel.framework;

import android.util.Log;

/**
 * Log lines of the cloud screens.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
