/*
 * Keeps an unread-message count in a static field and pushes it to the launcher icon badge.
 * Callers use incrementAndUpdate or reset, which change the shared counter and then call
 * updateBadge. updateBadge clamps the value and picks one delivery path from the device
 * manufacturer string: a broadcast, a content-provider insert, or a separate updater object. On a
 * device whose manufacturer matches none of the checked names, nothing is sent.
 */
package com.sellarel.doctor.badge;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class BadgeUpdater {

    /**
     * Shared by every caller in the process and the only state the class keeps; volatile makes
     * each write visible to other threads.
     */
    private static volatile int count = 0;

    /***
     * 未读消息数量自增加1
     */
    private static void increment() {
        count++;
    }

    /***
     * 重置当前未读消息数量
     */
    public static void reset(Context context) {
        count = 0;
        BadgeUpdater.updateBadge(context, count);
    }

    /***
     * @return 判断当前手机供应商是否包含给定名称
     */
    private static boolean isManufacturer(String manufacturer) {
        // Substring match on the lower-cased manufacturer, so the lower-case literals passed in
        // match any capitalisation; an empty or null name always yields false.
        return !TextUtils.isEmpty(manufacturer) && Build.MANUFACTURER.toLowerCase().contains(manufacturer);
    }

    /***
     * 1.数量自增加1.2.更新BadgeNumber显示数。
     */
    public static void incrementAndUpdate(Context context) {
        BadgeUpdater.increment();
        BadgeUpdater.updateBadge(context, count);
    }

    public static void updateBadge(Context context, int count) {
        int mCount = 0;
        // Clamps to 0..99: 150 becomes 99, 7 stays 7, and 0 or any negative count becomes 0, which
        // is still sent, so a reset reaches the launcher.
        if (count > 0) {
            mCount = Math.max(0, Math.min(count, 99));
        }
        // 根据手机的供应商区更新Badge.
        if (isManufacturer("sony")) {
            updateSonyBadge(context, mCount);
        } else if (isManufacturer("samsung") || isManufacturer("lg")) {
            updateStandardBadge(context, mCount);
        } else if (isManufacturer("htc")) {
            updateHtcBadge(context, mCount);
        } else if (isManufacturer("nova")) {
            updateNovaBadge(context, mCount);
        }
    }

    private static void updateNovaBadge(Context context, int count) {
        ContentValues contentValues = new ContentValues();
        // The row pairs a tag made of the package name and launcher activity class, joined by a
        // slash, with the count, and is inserted at a fixed content URI.
        contentValues.put("tag",context.getPackageName() + "/" + LauncherActivityResolver.getLauncherClassName(context));
        contentValues.put("count", count);
        context.getContentResolver().insert(
                Uri.parse("content://com.teslacoilsw.notifier/unread_count"),
                contentValues);
    }

    private static void updateHtcBadge(Context context, int count) {
        ComponentName cn = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())
                .getComponent();
        Intent intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        intent.putExtra("com.htc.launcher.extra.COMPONENT", cn.flattenToShortString());
        intent.putExtra("com.htc.launcher.extra.COUNT", count);
        Intent updateIntent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        updateIntent.putExtra("packagename", cn.getPackageName());
        updateIntent.putExtra("count", count);
        // Both intents are sent when either one resolves to a receiver, so the broadcasts are
        // skipped only when neither has one.
        if (BroadcastReceiverChecker.hasReceiver(context, intent)
                || BroadcastReceiverChecker.hasReceiver(context, updateIntent)) {
            context.sendBroadcast(intent);
            context.sendBroadcast(updateIntent);
        }
    }

    private static void updateStandardBadge(Context context, int count) {
        // The count, package name and class name all travel as extras of one broadcast; a null
        // class name means nothing is sent.
        String className = LauncherActivityResolver.getLauncherClassName(context);
        if (className != null) {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", className);
            context.sendBroadcast(intent);
        }
    }

    private static void updateSonyBadge(Context context, int count) {
        // The component comes from this package's own launch intent and is handed, with the
        // clamped count, to a new updater instance on each call.
        ComponentName cn = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())
                .getComponent();
        SonyBadgeUpdater updater = new SonyBadgeUpdater();
        updater.updateBadge(context, cn, count);
    }

}
