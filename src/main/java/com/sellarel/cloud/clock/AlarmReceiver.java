/*
 * Handles an alarm broadcast by waking the device with a screen wake lock, logging the time, and
 * passing "action_launch_alarm" to AlarmActions.launch.
 */
package com.sellarel.cloud.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.sellarel.cloud.clock.alarm.AlarmActions;
import com.sellarel.framework.util.CalendarUtil;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
        PowerManager pm; PowerManager.WakeLock wl; pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AppAlarmReceiver");
        // Release is never called, so the 30000 ms timeout is the only thing that frees the lock,
        // after 30 seconds.
        wl.acquire(30000);
        Log.w("health_clock", "闹钟定时器开启：" + CalendarUtil.formatDateTime(System.currentTimeMillis()));
        AlarmActions.launch(context, "action_launch_alarm");
    }
}
