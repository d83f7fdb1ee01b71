/*
 * Deletes the contents of the app's internal and external cache directories but keeps the
 * directories themselves, and can show a toast when done.
 */
package com.sellarel.cloud.base.cache;

import android.content.Context;

import com.sellarel.doctor.R;
import com.sellarel.framework.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/** Empties the app's cache directories (downloaded pictures, web view cache, temporary files). */
public class CacheCleaner {

    private CacheCleaner() {
    }

    /** Deletes everything in the cache directories; with showToast the user is told when done. */
    public static void clearCache(WeakReference<Context> contextRef, boolean showToast) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        deleteChildren(context.getCacheDir());
        // getExternalCacheDir can return null when shared storage is unavailable; deleteChildren
        // then does nothing.
        deleteChildren(context.getExternalCacheDir());
        if (showToast) {
            ToastUtil.show(context, R.string.cache_cleared);
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete fails on a directory that is
            // not empty. Failed deletes are ignored.
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
