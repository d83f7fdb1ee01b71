/*
 * Builds upload file names from a patient sync id, two labels, the current time and an extension,
 * joined with underscores.
 */
package com.sellarel.mcloud.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of files uploaded for a patient.
 */
public class FileNameUtil {

    private FileNameUtil() {
    }

    /**
     * A name unique per upload: patient sync id, category, type, time to the millisecond and the
     * extension (without dot), e.g. buildFileName(12, "service", "msg", "jpg") gives
     * "12_service_msg_20240102103005123.jpg".
     */
    public static String buildFileName(int syncId, String category, String type, String extension) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; Locale.US
        // keeps the digits ASCII, and the time uses the device's default time zone.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return syncId + "_" + category + "_" + type + "_" + time + "." + extension;
    }
}
