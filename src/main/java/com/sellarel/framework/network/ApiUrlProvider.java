/*
 * getBaseUrl reads the preference on every call, so a value saved with setBaseUrl takes effect on
 * the next request without a restart.
 */
package com.sellarel.framework.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellarel.CloudApplication;
import com.sellarel.doctor.R;

/**
 * Where the server is. The address is a setting: the "base_url" entry of the "settings" shared
 * preferences, falling back to the string resource base_url. It is a root URL without a trailing
 * slash, so callers append paths that start with "/".
 */
public class ApiUrlProvider {

    public static final String PREFS_NAME = "settings";
    public static final String KEY_BASE_URL = "base_url";

    public static String getBaseUrl() {
        Context context = CloudApplication.getInstance();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String url = prefs.getString(KEY_BASE_URL, null);
        // A missing, empty or blank setting falls back to the base_url resource.
        if (url == null || url.trim().length() == 0) {
            url = context.getString(R.string.base_url);
        }
        url = url.trim();
        // All trailing slashes are removed; for example, a value ending in "api//" ends in "api",
        // so a path appended to it gets exactly one slash.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Stores a new server address; later requests use it.
     */
    public static void setBaseUrl(Context context, String url) {
        // Stored as given, and cleaned only when read. apply updates the in-memory preferences at
        // once and writes them to disk later.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_BASE_URL, url).apply();
    }
}
