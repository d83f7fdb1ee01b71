/*
 * Singleton between the screens and the reader. It keeps the reader settings in shared
 * preferences, passes start, stop and card type to the one SinCardReaderProxy it owns, and
 * receives that proxy's callbacks. A card reaches the listeners only when its ID number differs
 * from cardNumber, which it then records; status lines always pass. The CardReaderListener used
 * here is the listener-package one, because its single-type import shadows the same-package
 * interface.
 */
package com.sellarel.cloud.comp.cardreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sellarel.cloud.comp.cardreader.listener.CardReaderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the ID-card reader for the doctor's screens: the reader settings (card type,
 * automatic reading), the listeners, and the number of the card read last.
 * <p>
 * The reader itself is a Bluetooth device that cannot be had here: reading goes to the stand-in
 * {@link SinCardReaderProxy}, which delivers only the cards handed to it. Like the older
 * CardReaderProxy, a card is dispatched only when its number differs from the card read last;
 * {@link #clearCardNumber(String)} forgets that card so it can be read again.
 */
public final class CardReaderManager implements SinCardReaderProxy.Receiver {

    private static final String PREFS = "card_reader";
    private static final String KEY_CARD_TYPE = "card_type";
    private static final String KEY_AUTO_READ = "card_reader_on";

    /**
     * Created lazily under the class lock by getInstance and never reset here.
     */
    private static CardReaderManager instance;

    private final List<CardReaderListener> listeners = new ArrayList<>();
    /**
     * Built with this as receiver, so open, close and deliver call straight back into
     * onStateChanged and onCardRead on the caller's thread.
     */
    private final SinCardReaderProxy reader = new SinCardReaderProxy(this);
    private String cardNumber;
    private Config config;

    /**
     * Reader settings taken from the stored preferences.
     */
    public static class Config {
        public final int cardType;
        public final boolean autoRead;

        Config(int cardType, boolean autoRead) {
            this.cardType = cardType;
            this.autoRead = autoRead;
        }
    }

    public static synchronized CardReaderManager getInstance() {
        if (instance == null) {
            instance = new CardReaderManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @param defaultType card type used while none has been saved
     */
    public static Config buildConfig(Context context, int defaultType) {
        // Both settings are read at this moment; a later save does not change a Config already
        // built.
        return new Config(getCardType(context, defaultType), getCheckedSetting(context));
    }

    public static int getCardType(Context context, int defaultType) {
        return prefs(context).getInt(KEY_CARD_TYPE, defaultType);
    }

    public static void saveCardType(Context context, int type) {
        prefs(context).edit().putInt(KEY_CARD_TYPE, type).apply();
    }

    /**
     * Whether cards are read automatically while the patient list is shown.
     */
    public static boolean getCheckedSetting(Context context) {
        // Defaults to false, so automatic reading stays off until it is saved as on.
        return prefs(context).getBoolean(KEY_AUTO_READ, false);
    }

    public static void saveCheckedSetting(Context context, boolean checked) {
        prefs(context).edit().putBoolean(KEY_AUTO_READ, checked).apply();
    }

    public static boolean isReaderEnabled(Context context) {
        return getCheckedSetting(context);
    }

    /**
     * config must not be null, because its cardType is pushed to the reader at once.
     */
    public void setConfig(Config config) {
        this.config = config;
        reader.setCardType(config.cardType);
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Changes only the reader; config keeps its old cardType.
     */
    public void setCardType(int type) {
        reader.setCardType(type);
    }

    public synchronized void addListener(CardReaderListener listener) {
        // A listener added twice is kept once, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CardReaderListener listener) {
        listeners.remove(listener);
    }

    public void startReading() {
        reader.open();
    }

    public void stopReading() {
        reader.close();
    }

    public boolean isReading() {
        return reader.isReading();
    }

    /**
     * The reader behind this manager, where a read card is fed in.
     */
    public SinCardReaderProxy getReader() {
        return reader;
    }

    /**
     * ID number of the card read last, or null.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Forgets the card read last when it is the given one, so that card is dispatched again the
     * next time it is read.
     */
    public void clearCardNumber(String number) {
        // null always clears; another number keeps the stored one. Example: with last card "123",
        // clearCardNumber("456") keeps it, while "123" or null forgets it.
        if (number == null || TextUtils.equals(number, cardNumber)) {
            cardNumber = null;
        }
    }

    @Override
    public void onCardRead(CardInfo card) {
        // Example: reading "123", "123", "456", "123" dispatches the first, third and fourth.
        // TextUtils.equals counts two nulls as equal.
        if (TextUtils.equals(card.getIdCard(), cardNumber)) {
            return;
        }
        // Recorded before the listeners run, so getCardNumber already gives the new card inside
        // onCard.
        cardNumber = card.getIdCard();
        for (CardReaderListener listener : snapshot()) {
            listener.onCard(card);
        }
    }

    @Override
    public void onStateChanged(String state) {
        for (CardReaderListener listener : snapshot()) {
            listener.onMessage(state);
        }
    }

    /**
     * Copied under the same lock as addListener and removeListener, so a listener may change the
     * list while it is being told.
     */
    private synchronized List<CardReaderListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
