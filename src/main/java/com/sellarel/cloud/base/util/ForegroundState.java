/*
 * Tracks whether any activity of the app is started by counting start and stop callbacks, once
 * activate has registered them with the Application. The first activate call registers the
 * callbacks a single time. It also seeds the count with the calling activity, whose own start came
 * before registration. Later calls only set the flag again.
 */
package com.sellarel.cloud.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether the app has a started screen, e.g. to decide if a push is shown as a notification.
 * Once activated, the started and stopped activities keep {@link #foreground} up to date.
 */
public class ForegroundState {

    /** True while at least one activity of the app is started. */
    public static boolean foreground;

    /**
     * Null until the first activate; this check keeps the callbacks from being registered twice.
     */
    private static Application.ActivityLifecycleCallbacks callbacks;
    private static int startedCount;

    private ForegroundState() {
    }

    /**
     * Marks the app as in the foreground, counting the given (started) activity, and from then on
     * follows the app's activities.
     */
    public static void activate(Activity activity) {
        if (callbacks == null) {
            callbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity a) {
                    startedCount++;
                    foreground = true;
                }

                @Override
                public void onActivityStopped(Activity a) {
                    // Clamped at zero, so stops of activities that started before registration
                    // cannot drive the count negative.
                    startedCount = Math.max(0, startedCount - 1);
                    foreground = startedCount > 0;
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
            // the calling activity is already started
            startedCount = 1;
        }
        // Set on every call, even when the callbacks were already registered.
        foreground = true;
    }
}
