/*
 * Looks up the address of the outside barcode product page, preferring a stored setting over the
 * built-in string resource.
 */
package com.sellarel.doctor.team.drug.controller;

import android.content.Context;

import com.sellarel.CloudApplication;
import com.sellarel.doctor.R;
import com.sellarel.framework.network.ApiUrlProvider;

/**
 * The outside product page DrugService reads for a barcode the server does not know. The address
 * is a setting: "barcode_page_url" of the app's "settings" preferences, falling back to the string
 * resource barcode_page_url.
 */
public class BarcodePage {

    public static final String KEY_URL = "barcode_page_url";

    public static String url() {
        Context context = CloudApplication.getInstance();
        String url = context.getSharedPreferences(ApiUrlProvider.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_URL, null);
        // A null, empty or whitespace-only setting falls back to the resource. Otherwise the
        // setting is returned trimmed, so " x " yields "x".
        return url == null || url.trim().length() == 0 ? context.getString(R.string.barcode_page_url) : url.trim();
    }
}
