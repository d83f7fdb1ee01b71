/*
 * Holds the two index-bar mode codes as int constants.
 */
package com.sellarel.cloud.contact.sort;

/**
 * Entries of an {@link AssortView}, for {@link AssortView#setIndexMode(int)}.
 */
public final class IndexMode {

    /** ↑ and ☆, the letters A to Z, # and 〓. */
    public static final int WITH_SYMBOLS = 0;

    /** The letters A to Z and #. */
    public static final int LETTERS = 1;

    /**
     * Private, so the class cannot be instantiated.
     */
    private IndexMode() {
    }
}
