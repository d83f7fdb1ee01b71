/*
 * Sends one broadcast per call, with extras that name the icon's package and activity class, the
 * count as text and a show flag. A launcher listening for the action can then draw or hide the
 * number. No state is kept between calls, and the count is not checked before sending.
 */
package com.sellarel.doctor.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Badge channel of the Sony (Xperia) home launcher: one broadcast naming the icon's activity and
 * the count. On devices without that launcher nobody receives it and nothing happens.
 */
public class SonyBadgeUpdater {

    private static final String ACTION_UPDATE_BADGE = "com.sonyericsson.home.action.UPDATE_BADGE";
    private static final String EXTRA_ACTIVITY_NAME = "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME";
    private static final String EXTRA_SHOW_MESSAGE = "com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE";
    private static final String EXTRA_MESSAGE = "com.sonyericsson.home.intent.extra.badge.MESSAGE";
    private static final String EXTRA_PACKAGE_NAME = "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME";

    /**
     * A count of 0 hides the badge.
     */
    public void updateBadge(Context context, ComponentName component, int count) {
        Intent intent = new Intent(ACTION_UPDATE_BADGE);
        intent.putExtra(EXTRA_PACKAGE_NAME, component.getPackageName());
        intent.putExtra(EXTRA_ACTIVITY_NAME, component.getClassName());
        // The count is sent as text, so 5 becomes "5".
        intent.putExtra(EXTRA_MESSAGE, String.valueOf(count));
        // The flag is false for any count of 0 or below, so a negative count such as -2 also hides
        // the badge, even though "-2" is still sent as the text.
        intent.putExtra(EXTRA_SHOW_MESSAGE, count > 0);
        context.sendBroadcast(intent);
    }
}
