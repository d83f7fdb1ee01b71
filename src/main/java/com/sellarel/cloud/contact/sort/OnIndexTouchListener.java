package com.sellarel.cloud.contact.sort;

/**
 * Touches on an {@link AssortView}.
 */
public interface OnIndexTouchListener {

    /**
     * The finger is on an entry.
     *
     * @param label the entry as shown, e.g. "A" or "☆"
     * @param index the entry's position in the bar
     * @param key   the entry's sort key: the letter itself, ' ' for ↑, '!' for ☆, '[' for # and
     *              '\\' for 〓
     */
    void onIndexSelected(String label, int index, char key);

    /**
     * The finger left the bar.
     */
    void onIndexReleased();
}
