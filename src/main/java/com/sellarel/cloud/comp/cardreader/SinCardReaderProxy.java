/*
 * Keeps an open flag and a card type for the manager, and hands cards given to deliver on to its
 * receiver. open and close report a status line only when the state really changes. Every call
 * runs on the caller's thread without locking.
 */
package com.sellarel.cloud.comp.cardreader;

/**
 * STAND-IN for the Bluetooth ID-card reader ("SIN" reader). The real reader is a device paired over
 * Bluetooth (see the older CardReaderProxy); it cannot be had here. This stand-in keeps the
 * reading state the manager asks for and hands on any card given to {@link #deliver(CardInfo)},
 * which is where a device driver (or a test) feeds a read card. Without a device no card arrives.
 */
public class SinCardReaderProxy {

    /**
     * Told about cards and status lines; CardReaderManager is the only receiver.
     */
    interface Receiver {
        void onCardRead(CardInfo card);

        void onStateChanged(String state);
    }

    private final Receiver receiver;
    private boolean reading;
    /**
     * Stays 1 until setCardType is called; in this class it only appears in open's status line.
     */
    private int cardType = 1;

    SinCardReaderProxy(Receiver receiver) {
        this.receiver = receiver;
    }

    void setCardType(int cardType) {
        this.cardType = cardType;
    }

    int getCardType() {
        return cardType;
    }

    void open() {
        if (reading) return;
        reading = true;
        receiver.onStateChanged("读卡器(替身)已开启，类型" + cardType + "：未连接设备");
    }

    void close() {
        if (!reading) return;
        reading = false;
        receiver.onStateChanged("读卡器(替身)已关闭");
    }

    boolean isReading() {
        return reading;
    }

    /**
     * Feeds a card as if the reader had read it. Ignored while the reader is closed, as a real
     * reader reads nothing then.
     */
    public void deliver(CardInfo card) {
        // The card's status line goes out before onCardRead, so listeners see it even for a card
        // the manager then drops as a repeat.
        if (!reading || card == null) return;
        receiver.onStateChanged("读卡为：" + card);
        receiver.onCardRead(card);
    }
}
