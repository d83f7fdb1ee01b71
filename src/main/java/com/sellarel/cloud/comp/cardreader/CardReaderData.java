/*
 * Turns the reader's raw bytes into a card number and refuses data that holds none.
 */
package com.sellarel.cloud.comp.cardreader;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * A card as the reader sends it: the card number in ASCII.
 */
public class CardReaderData {

    private final String cardId;

    /**
     * @throws IllegalArgumentException when the data holds no card number
     */
    public CardReaderData(byte[] data) {
        // The bytes are decoded as US-ASCII and trimmed, so padding and line endings fall away;
        // all-blank data ends up empty and is rejected just below.
        cardId = new String(data, Charset.forName("US-ASCII")).trim();
        if (TextUtils.isEmpty(cardId)) {
            throw new IllegalArgumentException("no card number");
        }
    }

    public String getCardId() {
        return cardId;
    }

    @Override
    public String toString() {
        return cardId;
    }
}
