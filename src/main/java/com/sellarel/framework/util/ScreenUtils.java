/*
 * Reads the metrics of the display that an activity's window is on.
 */
package com.sellarel.framework.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Size and density of the display the activity is on.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place; the size it reports leaves out system
        // decoration such as the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
