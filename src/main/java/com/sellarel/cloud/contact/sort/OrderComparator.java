/*
 * Puts cared-for contacts before all others, then sorts by ascending id, with a null id counting
 * as 0.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Comparator;

/**
 * Orders contacts by their order weight: cared-for first, then by id (the order they were added).
 */
public class OrderComparator<T extends ContactPerson> implements Comparator<T> {

    @Override
    public int compare(T a, T b) {
        if (a.isCare() != b.isCare()) {
            return a.isCare() ? -1 : 1;
        }
        int x = a.getId() == null ? 0 : a.getId();
        int y = b.getId() == null ? 0 : b.getId();
        // Comparing instead of subtracting avoids int overflow; for example, ids 2 and 9 give -1.
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
