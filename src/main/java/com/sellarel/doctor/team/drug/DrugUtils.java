/*
 * Holds a lookup helper that turns a text into its position in a choice array, falling back to the
 * first entry.
 */
package com.sellarel.doctor.team.drug;

import android.text.TextUtils;

/**
 * Small helpers of the drug screens.
 */
public class DrugUtils {

    /**
     * Position of the text in the array, or 0 when it is not there (the first entry is the default).
     */
    public static int indexOf(String[] items, String text) {
        // A null array loops zero times. TextUtils.equals also matches two nulls. For example,
        // indexOf({"a","b"}, "c") returns 0, the same as for "a".
        for (int i = 0; items != null && i < items.length; i++) {
            if (TextUtils.equals(items[i], text)) {
                return i;
            }
        }
        return 0;
    }
}
