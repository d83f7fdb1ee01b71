/*
 * Passes the activity straight to ScreenUtils.getDisplayMetrics and returns its fresh
 * DisplayMetrics, so both classes give the same numbers.
 */
package com.sellarel.framework.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Size and density of the display the activity is on; see {@link ScreenUtils}.
     */
    public static DisplayMetrics getMetrics(Activity activity) {
        return ScreenUtils.getDisplayMetrics(activity);
    }
}
