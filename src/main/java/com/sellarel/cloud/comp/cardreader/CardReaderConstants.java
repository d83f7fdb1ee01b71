/*
 * Integer codes for whether a card sits on the reader.
 */
package com.sellarel.cloud.comp.cardreader;

public final class CardReaderConstants {

    /** No card is on the reader. */
    public static final int CARD_READER_STATE_OFF = 0;
    /** A card is on the reader. */
    public static final int CARD_READER_STATE_ON = 1;
}
