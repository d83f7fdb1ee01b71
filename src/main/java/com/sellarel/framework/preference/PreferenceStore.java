/*
 * Static typed getters and setters over one SharedPreferences file opened in private mode. Writes
 * use apply, so the new value is in memory at once and reaches disk later.
 */
package com.sellarel.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's plain settings file ("settings", the file PreferenceUtil writes too).
 */
public class PreferenceStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // The defaults 0, null and false cannot be told apart from a stored 0, null or false.
        // Reading a key that was stored under another type throws ClassCastException.
        return prefs(context).getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
