/*
 * Static checks for sign-up, password, e-mail, contact-remark and tag input, plus helpers that
 * read age, birthday and gender from an 18-digit ID card number. The phone, name and ID card
 * checks hand off to InputValidator, so both classes give the same codes for the same input. Each
 * int check returns the code of the first rule that fails, so the order of its steps decides which
 * error the user sees.
 */
package com.sellarel.cloud.base.account;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types into the account and contact screens (sign-up, password reset,
 * bound information, contact remarks and tags). The check and validate methods return 0 for valid input, else an error code that
 * {@link com.sellarel.mcloud.util.ErrorHelper} knows.
 */
public class AccountValidator {

    /** Birthday not chosen. */
    public static final int ERROR_BIRTHDAY_EMPTY = 10303;
    /** Gender not chosen. */
    public static final int ERROR_GENDER_EMPTY = 10304;

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Letters (also Chinese), digits, '_' and '-'. */
    private static final Pattern TAG_NAME = Pattern.compile("[\\w\\u4e00-\\u9fa5-]+");
    /** 6 to 16 characters without white space. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    private AccountValidator() {
    }

    /** True for a whole number without sign, e.g. "170" (not "170.5"). */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isPhoneNumber(String phone) {
        return InputValidator.isPhoneNumber(phone);
    }

    public static boolean isPhone(String phone) {
        return InputValidator.isPhoneNumber(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isPasswordValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Real names follow the nickname rules: 10301 when blank, 10302 above 20 characters, each
     * character counting one.
     */
    public static int checkRealName(String name) {
        return InputValidator.checkNickName(name);
    }

    public static int checkIdCard(String idCard) {
        return InputValidator.checkIdCard(idCard);
    }

    /** The sign-up's personal data: a nickname, a chosen birthday and a chosen gender. */
    public static int validate(String nickname, String birthday, String gender) {
        // The first failing step wins: with an empty nickname and no birthday the result is 10301,
        // not ERROR_BIRTHDAY_EMPTY.
        int code = InputValidator.checkNickName(nickname);
        if (code != 0) {
            return code;
        }
        if (TextUtils.isEmpty(birthday)) {
            return ERROR_BIRTHDAY_EMPTY;
        }
        if (TextUtils.isEmpty(gender)) {
            return ERROR_GENDER_EMPTY;
        }
        return 0;
    }

    public static boolean isValidPhoneNumber(String text) {
        return isPhoneNumber(text);
    }

    /** The length with each Chinese character counted as two. */
    public static int getLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Every char above 0x7f counts two, not only Chinese ones: "ab中" gives 1 + 1 + 2 = 4.
            length += text.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    public static boolean isValidTagName(String name) {
        return !TextUtils.isEmpty(name) && TAG_NAME.matcher(name).matches();
    }

    /** 0, or 10073 when the remark is longer than 20 (Chinese characters count two). */
    public static int checkRemarkFormat(String remark) {
        // The limit allows 20 ASCII characters or 10 Chinese ones; 11 Chinese characters give 22
        // and the code 10073.
        return getLength(remark) > 20 ? 10073 : 0;
    }

    /** 0, or 10074 when the remark holds a comma or a line break. */
    public static int checkRemarkValid(String remark) {
        // matches() must cover the whole string, and (?s) lets .* cross line breaks: without it
        // "a\nb\nc" would not match. Null gives 0.
        return remark != null && remark.matches("(?s).*[,\\n\\r].*") ? 10074 : 0;
    }

    /** The age in years today of the holder of an 18-digit ID card (birth date in digits 7-14), or "0". */
    public static String getAgeFromIdCard(String idCard) {
        try {
            java.util.Calendar now = java.util.Calendar.getInstance();
            int year = Integer.parseInt(idCard.substring(6, 10));
            int monthDay = Integer.parseInt(idCard.substring(10, 14));
            int age = now.get(java.util.Calendar.YEAR) - year;
            // Today's month*100+day is compared with the card's MMdd: with MMdd 0615 and today in
            // March (301 < 615), the birthday has not come yet, so one year is taken off.
            if ((now.get(java.util.Calendar.MONTH) + 1) * 100 + now.get(java.util.Calendar.DAY_OF_MONTH) < monthDay) {
                age--;
            }
            // A future birth year gives 0, not a negative age. Null, a short string or non-digits
            // end in the catch with "0".
            return String.valueOf(Math.max(age, 0));
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** Same as {@link #getAgeFromIdCard(String)}. */
    public static String getAgeFromIDCard(String idCard) {
        return getAgeFromIdCard(idCard);
    }

    /** The birthday (yyyy-MM-dd) in an 18-digit ID card (digits 7-14). */
    public static String getBirthdayFromIDCard(String idCard) {
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    /** The gender string of an 18-digit ID card: its 17th digit is odd for men, even for women. */
    public static int getGenderResFromIDCard(String idCard) {
        // Returns a string resource id, not text: a '3' at index 16 gives 3 % 2 == 1 and
        // R.string.male.
        return (idCard.charAt(16) - '0') % 2 == 1 ? com.sellarel.doctor.R.string.male : com.sellarel.doctor.R.string.female;
    }
}
