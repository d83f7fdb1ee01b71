/*
 * Checks and requests the external storage permissions that an activity needs before it reads or
 * writes pictures and files. hasReadPermission and hasWritePermission both go through isGranted.
 * check combines the two, asks the system only when one of them is missing, and at once passes the
 * current state to an RxJava subscriber.
 */
package com.sellarel.doctor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Subscriber;

/**
 * Runtime permissions for pictures and files: the permission groups to request, and checks of
 * what is granted.
 */
public class StoragePermissionChecker {

    public static final String[] writePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] readPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Reading and writing external storage, e.g. to pick from the album. */
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Taking photos. */
    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** Request code of {@link #check}. */
    private static final int REQUEST_STORAGE = 3;

    private StoragePermissionChecker() {
    }

    public static boolean hasWritePermission(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasReadPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asks for the storage permissions that are not granted yet. The subscriber gets true when
     * both are granted already, else false (the user answers the system dialog later).
     */
    public static void check(Activity activity, Subscriber<? super Boolean> subscriber) {
        boolean granted = hasReadPermission(activity) && hasWritePermission(activity);
        if (!granted) {
            // The activity gets the dialog's answer in its own onRequestPermissionsResult with
            // request code 3, and nothing in this class waits for it.
            ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
        }
        // Both calls run synchronously on the caller's thread, so the subscriber has completed
        // before this method returns, even while the dialog is still open.
        subscriber.onNext(granted);
        subscriber.onCompleted();
    }

    private static boolean isGranted(Context context, String permission) {
        // A permission counts as held only when the system reports PERMISSION_GRANTED for this
        // context.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
