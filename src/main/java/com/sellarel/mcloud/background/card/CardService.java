/*
 * Provides an uninit call that takes a Context; its body is empty, so calling it has no effect.
 */
package com.sellarel.mcloud.background.card;

import android.content.Context;

/**
 * Stand-in for the Bluetooth ID-card scanner service (a "CVR" reader), which can't be had here:
 * nothing connects, so there is nothing to release.
 */
public class CardService {

    public void uninit(Context context) {
    }
}
