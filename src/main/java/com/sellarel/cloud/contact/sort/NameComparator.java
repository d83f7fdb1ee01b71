/*
 * Sorts contacts by display name with a collator for the Chinese locale, treating a null name as
 * an empty string.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contacts within a section by display name (Chinese collation).
 */
public class NameComparator implements Comparator<ContactPerson> {

    /**
     * One collator per comparator, created once rather than on every comparison.
     */
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(ContactPerson a, ContactPerson b) {
        String x = a.getDisplayName() == null ? "" : a.getDisplayName();
        String y = b.getDisplayName() == null ? "" : b.getDisplayName();
        return collator.compare(x, y);
    }
}
