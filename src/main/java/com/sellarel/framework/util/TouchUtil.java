/*
 * Tests whether a touch lands inside a visible view by comparing the event's raw screen
 * coordinates with the view's rectangle on the screen.
 */
package com.sellarel.framework.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hit tests of touch events against views.
 */
public class TouchUtil {

    private TouchUtil() {
    }

    /**
     * True when the touch falls inside the view's area on the screen. A missing view, or one that
     * is not shown, is never touched.
     */
    public static boolean isTouchInside(View view, MotionEvent event) {
        if (view == null || event == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Raw coordinates and getLocationOnScreen share the screen origin; the right and bottom
        // edges are excluded, so a view at x 100 with width 50 covers 100 up to just below 150.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
