/*
 * Extracts the extension from a file name or path.
 */
package com.sellarel.mcloud.util;

/**
 * File name helpers.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * The extension of a file name without the dot, e.g. "a.b.JPG" gives "JPG"; "" when there is
     * none.
     */
    public static String getSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        // A dot only counts after the last slash and not as the last character: "dir.v/file" and
        // "a." give "", while ".hidden" gives "hidden".
        if (dot <= slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }
}
