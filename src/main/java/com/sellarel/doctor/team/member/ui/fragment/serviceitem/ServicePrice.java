/*
 * Checks that a price string parses as a double of at least zero; null, empty and unparseable text
 * all count as invalid.
 */
package com.sellarel.doctor.team.member.ui.fragment.serviceitem;

import android.text.TextUtils;

/**
 * Price check shared by the service item editors.
 */
class ServicePrice {

    /**
     * @return true for a number of at least 0, e.g. "0", "30" or "12.5".
     */
    static boolean isValid(String price) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        try {
            // Negative values such as "-1" fail the comparison and do not throw.
            return Double.parseDouble(price) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
