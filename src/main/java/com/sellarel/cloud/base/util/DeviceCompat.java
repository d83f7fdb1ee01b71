/*
 * Tells whether the device runs Android 3.0 (Honeycomb, API 11) or later.
 */
package com.sellarel.cloud.base.util;

import android.os.Build;

/**
 * Android version checks.
 */
public class DeviceCompat {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
