/*
 * Static holder around the system file picker. open clears any earlier result and starts
 * ACTION_GET_CONTENT for result. The activity must pass its onActivityResult arguments to
 * handleResult, which stores the chosen Uri, and the web page's callback then reads it with
 * getResult.
 */
package com.sellarel.cloud.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system's file picker for a web page's file input and keeps the file the user chose
 * until the page's callback takes it.
 */
public class FileChooser {

    /** Request code of the picker started by {@link #open(Activity)}. */
    public static final int REQUEST_CHOOSE_FILE = 0x4643;

    /**
     * There is one static slot for the whole process, so only one pick at a time is tracked, and a
     * new open discards the last one.
     */
    private static Uri result;

    private FileChooser() {
    }

    /** Starts the picker for any openable file; the answer comes to the activity's onActivityResult. */
    public static void open(Activity activity) {
        // This is cleared first, so a cancelled or unfinished pick never returns the previous
        // file.
        result = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // A null chooser title leaves the system's default title.
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_FILE);
    }

    /** Keeps the chosen file when the result is the picker's and the user chose one. */
    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes leave the stored file untouched.
        if (requestCode != REQUEST_CHOOSE_FILE) {
            return;
        }
        // Cancel, any non-OK code, or missing data all store null. Otherwise the data Uri is
        // stored.
        result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }

    /** The file chosen last, or null. */
    public static Uri getResult() {
        return result;
    }
}
