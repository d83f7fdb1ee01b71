/*
 * Validates account and patient form input (mobile numbers, nicknames, passwords and Chinese ID
 * card numbers) and reads the birth date and sex from an ID card number. checkIdCard chains the
 * pattern and check-character test with getBirthday and the private isValidDate, so a number
 * passes only if its birth date is a real day that is not in the future. isMale and getBirthday
 * assume a number that has passed that check. All methods are static and keep no state.
 */
package com.sellarel.cloud.base.account;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Checks of what the user types in account and patient forms. The check* and validate* methods
 * return 0 for valid input, else an error code whose text {@link com.sellarel.mcloud.util.ErrorHelper}
 * knows.
 */
public class InputValidator {

    /** Name is empty. */
    private static final int ERROR_NAME_EMPTY = 10301;
    /** Name is longer than {@link #MAX_NAME_LENGTH}. */
    private static final int ERROR_NAME_TOO_LONG = 10302;
    /** ID card number is malformed or its check character is wrong. */
    private static final int ERROR_ID_CARD = 10311;
    /** Current password is empty. */
    private static final int ERROR_OLD_PASSWORD_EMPTY = 13201;
    /** New password is empty. */
    private static final int ERROR_NEW_PASSWORD_EMPTY = 13202;
    /** New password is too short, too long or has white space. */
    private static final int ERROR_NEW_PASSWORD_FORMAT = 13203;
    /** New password equals the current one. */
    private static final int ERROR_NEW_PASSWORD_SAME = 13204;

    private static final int MAX_NAME_LENGTH = 20;

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 6 to 16 characters without white space. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");

    /**
     * checkIdCard multiplies each of the first 17 digits by the weight at the same index and uses
     * the sum modulo 11 as the index into ID_CARD_CHECK. Both arrays must keep their length and
     * order.
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private InputValidator() {
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Same check as {@link #isPhoneNumber(String)}.
     */
    public static boolean isPhoneValid(String phone) {
        return isPhoneNumber(phone);
    }

    public static int checkNickName(String name) {
        // trim catches names made of spaces alone, so "   " gives ERROR_NAME_EMPTY. The length
        // test counts raw characters, so 21 characters give ERROR_NAME_TOO_LONG.
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            return ERROR_NAME_EMPTY;
        }
        if (name.length() > MAX_NAME_LENGTH) {
            return ERROR_NAME_TOO_LONG;
        }
        return 0;
    }

    /**
     * Accepts 18-character numbers (17 digits and a check digit or X, with a valid check character
     * and birth date) and old 15-digit numbers (with a valid birth date).
     */
    public static int checkIdCard(String idCard) {
        if (idCard == null) {
            return ERROR_ID_CARD;
        }
        if (ID_CARD_18.matcher(idCard).matches()) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
            }
            // Uppercasing lets a lower-case 'x' pass; a sum with remainder 2 calls for 'X'.
            if (Character.toUpperCase(idCard.charAt(17)) != ID_CARD_CHECK[sum % 11]) {
                return ERROR_ID_CARD;
            }
        } else if (!ID_CARD_15.matcher(idCard).matches()) {
            return ERROR_ID_CARD;
        }
        // Either length arrives here with digits in the birth-date positions, which isValidDate
        // parses without further checks.
        return isValidDate(getBirthday(idCard)) ? 0 : ERROR_ID_CARD;
    }

    /**
     * The sex digit (the 17th of 18, the last of 15) is odd for men. The number must have passed
     * {@link #checkIdCard(String)}.
     */
    public static boolean isMale(String idCard) {
        char sexDigit = idCard.length() == 18 ? idCard.charAt(16) : idCard.charAt(14);
        return (sexDigit - '0') % 2 == 1;
    }

    /**
     * The birth date in an ID card number as yyyy-MM-dd, e.g. "1990-05-01". The number must have
     * the length of a valid one (18 or 15).
     */
    public static String getBirthday(String idCard) {
        // A 15-digit number holds yyMMdd at positions 6 to 11. "19" is put in front, so its year
        // is always 19xx.
        String date = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * Checks a new password against the current one (the current one is assumed non-empty).
     */
    public static int validateNewPassword(String oldPassword, String newPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            return ERROR_OLD_PASSWORD_EMPTY;
        }
        if (TextUtils.isEmpty(newPassword)) {
            return ERROR_NEW_PASSWORD_EMPTY;
        }
        if (!PASSWORD.matcher(newPassword).matches()) {
            return ERROR_NEW_PASSWORD_FORMAT;
        }
        // Equality is tested last, so old "abc" with new "abc" gives ERROR_NEW_PASSWORD_FORMAT
        // (too short), not ERROR_NEW_PASSWORD_SAME.
        if (newPassword.equals(oldPassword)) {
            return ERROR_NEW_PASSWORD_SAME;
        }
        return 0;
    }

    /**
     * yyyy-MM-dd of a real day, not after today and not before 1900.
     */
    private static boolean isValidDate(String date) {
        // Reads fixed positions of yyyy-MM-dd. Non-digits there would throw NumberFormatException,
        // which checkIdCard's patterns rule out.
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        // The clone keeps the current date and time as today. clear() then zeroes the time fields
        // of the copy in use, so a birth date of today at midnight is not after now and passes.
        Calendar today = (Calendar) calendar.clone();
        calendar.clear();
        // Day 1 is set first so that getActualMaximum gives the length of that month: month 02
        // with day 30 fails.
        calendar.set(year, month - 1, 1);
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return !calendar.after(today);
    }
}
