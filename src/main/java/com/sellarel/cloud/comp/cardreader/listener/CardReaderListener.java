/*
 * Interface the manager's listeners implement: one call for each new card and one for each status
 * line.
 */
package com.sellarel.cloud.comp.cardreader.listener;

import com.sellarel.cloud.comp.cardreader.CardInfo;

/**
 * Receives what the ID-card reader reports through CardReaderManager. Messages that start with
 * "toast://" are meant to be shown to the user; the others are status lines for the log.
 */
public interface CardReaderListener {

    /**
     * A card was read that differs from the one read last.
     */
    void onCard(CardInfo card);

    void onMessage(String message);
}
