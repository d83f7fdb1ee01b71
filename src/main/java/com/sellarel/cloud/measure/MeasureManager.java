/*
 * Keeps one process-wide list of MeasureCallback listeners and sends them device reports as
 * message 100, carrying the device tag and a code. Callers register with addCallback, then call
 * startDevice or connectDevice. Each report goes to every callback in registration order, on the
 * caller's thread.
 */
package com.sellarel.cloud.measure;

import android.os.Message;

import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the measurement device stack (the Bluetooth measuring devices and the card reader).
 * No device can be had here: this class keeps its callbacks and tells them what a real manager
 * reports when no device is in reach: a started device begins its lookup (1002) and finds nothing;
 * a connection is tried (1011) and fails (1013). Nothing is ever connected, so stopping or
 * disconnecting reports nothing.
 */
public class MeasureManager {

    private static MeasureManager instance;

    private final List<MeasureCallback> callbacks = new ArrayList<>();

    public static synchronized MeasureManager getInstance() {
        if (instance == null) {
            instance = new MeasureManager();
        }
        return instance;
    }

    public synchronized void addCallback(MeasureCallback callback) {
        // Adding the same callback twice keeps one entry, so it is told only once per report.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(MeasureCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts the device: its lookup begins, and no device answers it.
     */
    public void startDevice(CloudDevice device) {
        report(device, 1002);
    }

    public void connectDevice(CloudDevice device, String address) {
        // 1011 is always sent before 1013.
        report(device, 1011);
        report(device, 1013);
    }

    public void stopDevice(CloudDevice device) {
    }

    public void disconnectDevice(CloudDevice device) {
    }

    private void report(CloudDevice device, int code) {
        List<MeasureCallback> targets;
        synchronized (this) {
            // The list is copied under the lock and the callbacks are called after it is released,
            // so a callback may add or remove callbacks during a report without a
            // ConcurrentModificationException.
            targets = new ArrayList<>(callbacks);
        }
        for (MeasureCallback callback : targets) {
            // Each callback gets its own Message; it has no target handler and is handed over
            // directly rather than sent through a Handler.
            callback.onMessage(Message.obtain(null, 100, device.getDeviceTagIntValue(), code));
        }
    }
}
