/*
 * Decides whether a measurement string is empty: blanks count as empty, and numbers are parsed and
 * compared with zero.
 */
package com.sellarel.framework.util;

/**
 * Value test for measurement strings.
 */
public class MeasureValueUtil {

    /**
     * True when the value carries no measurement: null, blank, or a number equal to zero
     * ("0", "0.0" ...).
     */
    public static boolean isEmptyOrZero(String value) {
        if (value == null || value.trim().length() == 0) {
            return true;
        }
        try {
            // "-0", "0e3" and "0.00" all parse to zero, while text such as "abc" throws and so
            // counts as a value.
            return Double.parseDouble(value.trim()) == 0d;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
