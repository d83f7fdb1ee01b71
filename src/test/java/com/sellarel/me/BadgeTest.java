/*
 * Checks how BadgeUpdater announces the unread count on the app icon by setting Build.MANUFACTURER
 * through reflection and watching the broadcasts it sends. The first test registers a receiver for
 * the badge-count action and feeds service-message pushes through DefenderManager. It expects a
 * running count that signing in and opening the teams resets to zero. The second test expects no
 * broadcast until the package manager resolves the launcher's shortcut-update intent, and after
 * that two broadcasts carrying a capped count. The manufacturer value read when the test instance
 * is created is written back after every test, so later tests see the original.
 */
package com.sellarel.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.defender.DefenderManager;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.doctor.badge.BadgeUpdater;
import com.sellarel.mcloud.defender.CloudPush;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The app icon's unread badge. Robolectric has no launcher: the phone is made a Samsung one and a
 * receiver stands in for its launcher, recording the counts it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest extends AppTestSupport {

    /**
     * One service-message push with fixed service, message and sync ids; the same text is
     * delivered several times, and each delivery raises the count by one.
     */
    private static final String PUSH = "{\"type\":\"service_msg\",\"msgtype\":1,\"serviceid\":1,\"messageid\":3001,\"syncid\":2001}";

    /**
     * Read when the test instance is created, before either test rewrites the static field, so
     * restoreManufacturer can put it back.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @After
    public void restoreManufacturer() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void unreadMessagesCountOnTheIconUntilTheTeamsAreOpened() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        final List<Integer> counts = new ArrayList<>();
        final List<String> icons = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        // Resetting before the receiver is registered makes the count start from zero here: after
        // two pushes, the second broadcast carries 2.
        BadgeUpdater.reset(app); // (pushes of other tests in this process are counted)
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the count extra is recorded as -1, so it can never pass the
                // checks for 2, 0 or 1.
                counts.add(intent.getIntExtra("badge_count", -1));
                icons.add(intent.getStringExtra("badge_count_class_name"));
            }
        }, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        // two message pushes arrive while the app is in the background
        DefenderManager.getInstance().deliver(new CloudPush("service_msg", PUSH));
        DefenderManager.getInstance().deliver(new CloudPush("service_msg", PUSH));
        waitFor(() -> counts.size() == 2);
        assertEquals(Integer.valueOf(2), counts.get(1));
        assertEquals(LoginActivity.class.getName(), icons.get(1));

        // opening the teams clears the badge
        StartTest.signInAndOpenTeams();
        // Read without waiting, so opening the teams must already have sent the zero count; the
        // next push then counts from 1 again.
        assertEquals(Integer.valueOf(0), counts.get(counts.size() - 1));
        DefenderManager.getInstance().deliver(new CloudPush("service_msg", PUSH));
        waitFor(() -> counts.get(counts.size() - 1) == 1);
    }

    @Test
    public void htcBadgeGoesOutOnlyWhenTheLauncherTakesIt() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HTC");
        Context app = RuntimeEnvironment.getApplication();
        BadgeUpdater.updateBadge(app, 5);
        // No receiver is registered yet for the shortcut-update intent, so the update for 5 sends
        // nothing at all.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        // an HTC launcher that takes the shortcut update: both forms are sent
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.htc.launcher";
        launcher.activityInfo.name = "com.htc.launcher.BadgeReceiver";
        // Registering a ResolveInfo for the shortcut-update action makes the package manager
        // report a receiver for it, which is what lets the next update go out.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.htc.launcher.action.UPDATE_SHORTCUT"), launcher);
        // 150 is sent as 99 in both broadcasts, so counts above 99 are capped; the first broadcast
        // uses the launcher-specific count extra and the second a plain "count".
        BadgeUpdater.updateBadge(app, 150);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(99, sent.get(0).getIntExtra("com.htc.launcher.extra.COUNT", -1));
        assertEquals(99, sent.get(1).getIntExtra("count", -1));
    }
}
