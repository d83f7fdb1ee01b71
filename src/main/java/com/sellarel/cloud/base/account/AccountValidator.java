package com.sellarel.cloud.base.account;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types in the contact screens: phone numbers, e-mail addresses, tag
 * names.
 */
public class AccountValidator {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    /** Letters (also Chinese), digits, '_' and '-'. */
    private static final Pattern TAG_NAME = Pattern.compile("[\\w\\u4e00-\\u9fa5-]+");

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isValidPhoneNumber(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** The length with each Chinese character counted as two. */
    public static int getLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    public static boolean isValidTagName(String name) {
        return !TextUtils.isEmpty(name) && TAG_NAME.matcher(name).matches();
    }

    /** 0, or 10073 when the remark is longer than 20 (Chinese characters count two). */
    public static int checkRemarkFormat(String remark) {
        return getLength(remark) > 20 ? 10073 : 0;
    }

    /** 0, or 10074 when the remark holds a comma or a line break. */
    public static int checkRemarkValid(String remark) {
        return remark != null && remark.matches("(?s).*[,\\n\\r].*") ? 10074 : 0;
    }
}
