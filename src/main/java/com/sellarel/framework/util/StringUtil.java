/*
 * Tests a string for null or zero length; text made only of spaces is not empty.
 */
package com.sellarel.framework.util;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
