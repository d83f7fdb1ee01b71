/*
 * Carries a single KeyIndex, fixed at construction, for its users to read back.
 */
package com.sellarel.cloud.base.sort;

/**
 * An index of values (V) sorted under their keys (K), as its {@link KeyIndex} keys them.
 */
public class SortIndex<K, V> {

    private final KeyIndex<K, V> keyIndex;

    public SortIndex(KeyIndex<K, V> keyIndex) {
        this.keyIndex = keyIndex;
    }

    public KeyIndex<K, V> getKeyIndex() {
        return keyIndex;
    }
}
