/*
 * Reports whether a default Bluetooth adapter exists and is switched on; getDefaultAdapter returns
 * null on a device without Bluetooth.
 */
package com.sellarel.mcloud.background.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {

    /**
     * @return whether the phone has Bluetooth and it is switched on
     */
    public static boolean checkBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
