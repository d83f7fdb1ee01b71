/*
 * Null-tolerant emptiness check, so callers need not test for null first.
 */
package com.sellarel.framework.util;

import java.util.List;

public class ListUtils {

    private ListUtils() {
    }

    /**
     * True for null or an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
