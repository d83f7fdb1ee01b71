/*
 * Compares section keys in plain String order, which puts "!" before "A" to "Z", followed by "["
 * and then "\\", as their character codes rise.
 */
package com.sellarel.cloud.contact.sort;

import java.util.Comparator;

/**
 * Orders section keys: "!" (cared-for) first, then "A".."Z", then "[" (others), "\\"
 * (unsynchronised) last: the order of the characters themselves.
 */
public class ContactSorter implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
