/*
 * Callback interface through which MeasureManager passes each device report as an
 * android.os.Message.
 */
package com.sellarel.cloud.measure;

import android.os.Message;

/**
 * Told by {@link MeasureManager} what a measuring device reports: message 100 carries a connection
 * code in arg2 for the device tag in arg1 (0 = any device); message 200 carries a reading.
 */
public interface MeasureCallback {

    void onMessage(Message msg);
}
