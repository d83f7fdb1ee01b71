/*
 * Callback pair for reporting read cards and status text.
 */
package com.sellarel.cloud.comp.cardreader;

/**
 * Told by CardReaderProxy about a newly read card and about status lines ("toast://" ones are
 * meant as toasts).
 */
public interface CardReaderListener {

    void onCardRead(CardReaderData data);

    void onStateChanged(String state);
}
