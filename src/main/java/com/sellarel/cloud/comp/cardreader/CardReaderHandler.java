/*
 * Main-thread handler that starts the measuring device for two message codes and, for the second
 * code, schedules the next round through the proxy.
 */
package com.sellarel.cloud.comp.cardreader;

import android.os.Handler;
import android.os.Message;

import com.sellarel.cloud.measure.MeasureManager;

/**
 * CardReaderProxy's requests to the reader on the main thread: 4097 asks the reader for its status
 * (a card on it, or its lookup and connection); 4098, once connected, does so and asks again in
 * 10 seconds.
 */
class CardReaderHandler extends Handler {

    private final CardReaderProxy proxy;

    CardReaderHandler(CardReaderProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 4097 && msg.what != 4098) {
            return;
        }
        MeasureManager.getInstance().startDevice(CardReaderProxy.device);
        // Only 4098 posts again, so a single 4098 keeps the cycle going while 4097 runs once.
        if (msg.what == 4098) {
            proxy.postStatusMessageDelayed();
        }
    }
}
