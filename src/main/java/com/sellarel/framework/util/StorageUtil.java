/*
 * Compares the external storage state with MEDIA_MOUNTED; a read-only mount reports
 * MEDIA_MOUNTED_READ_ONLY and so gives false.
 */
package com.sellarel.framework.util;

import android.os.Environment;

public class StorageUtil {

    private StorageUtil() {
    }

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
