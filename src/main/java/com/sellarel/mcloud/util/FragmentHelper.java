/*
 * Wraps single add and replace fragment transactions, each committed without adding to the back
 * stack, so Back does not undo them.
 */
package com.sellarel.mcloud.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * One-line fragment transactions.
 */
public class FragmentHelper {

    private FragmentHelper() {
    }

    /**
     * Adds the fragment to the container.
     */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commit() runs the transaction later on the main thread and throws IllegalStateException
        // if called after the activity state was saved.
        manager.beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * Puts the fragment in place of whatever the container holds.
     */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commit();
    }
}
