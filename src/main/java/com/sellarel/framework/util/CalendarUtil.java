/*
 * Static date helpers that read the device clock and default time zone. Each call builds a fresh
 * Calendar or SimpleDateFormat, so no formatter is shared between threads. The date methods use
 * Locale.US, so digits stay ASCII whatever the device language.
 */
package com.sellarel.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as the account and alarm screens show them. */
public class CalendarUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private CalendarUtil() {
    }

    /** Today's year. */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Today's month, 0 for January (as DatePicker counts). */
    public static int getMonth() {
        // Counts from 0, so the twelfth month is 11.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /** Today's day of the month. */
    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The text as a date in the given pattern, or null when it does not match. */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // Parsing is lenient and may stop before the end of the text, so trailing characters
            // do not cause null.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The day of the time, in {@link #DATE_FORMAT}. */
    public static String format(long timeMillis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(timeMillis));
    }

    /** Day and time of the time, in {@link #DATE_TIME_FORMAT}. */
    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date(timeMillis));
    }

    /** The time in the given pattern. */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    /** Full years from the birthday to today. */
    public static long getAge(Date birthday) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.setTime(birthday);
        // Takes the year difference first and lowers it by one when today's day of the year comes
        // before the birthday's: difference 30, today day 150, birthday day 200 gives 29.
        int age = now.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR);
        if (now.get(java.util.Calendar.DAY_OF_YEAR) < born.get(java.util.Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birthday in the future gives a negative count, which is clamped to 0.
        return Math.max(age, 0);
    }
}
