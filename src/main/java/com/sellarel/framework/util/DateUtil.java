/*
 * Formats times in the device locale and time zone; formatCountdown works from a count of seconds
 * instead.
 */
package com.sellarel.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting with the app's patterns.
 */
public class DateUtil {

    /** e.g. "2024-01-02 10:30" */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    /** e.g. "10:30" */
    public static final String PATTERN_TIME = "HH:mm";
    /** e.g. "2024-01-02" */
    public static final String PATTERN_DATE = "yyyy-MM-dd";

    private DateUtil() {
    }

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern in the device's time zone.
     */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Remaining time as hours, minutes and seconds, e.g. 3725 gives "01:02:05".
     */
    public static String formatCountdown(int seconds) {
        int s = Math.max(0, seconds);
        // Negative input shows 00:00:00. Hours have no cap, so 360000 gives 100:00:00, because
        // %02d sets only a minimum width.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
