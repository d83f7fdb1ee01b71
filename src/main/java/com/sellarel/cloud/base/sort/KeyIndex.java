package com.sellarel.cloud.base.sort;

/**
 * The key side of a {@link SortIndex}: a subclass says how the values of type V are keyed (K).
 */
public abstract class KeyIndex<K, V> {
}
