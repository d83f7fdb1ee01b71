/*
 * Stores one string per call in the private preferences file "settings"; apply() writes to disk
 * asynchronously.
 */
package com.sellarel.framework.util;

import android.content.Context;

/**
 * The app's plain settings file ("settings").
 */
public class PreferenceUtil {

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
