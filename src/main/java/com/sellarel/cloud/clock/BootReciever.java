/*
 * Handles the broadcast the class comment calls the boot-start broadcast by passing
 * "action_launch_service" to AlarmActions.launch.
 */
package com.sellarel.cloud.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellarel.cloud.clock.alarm.AlarmActions;

/**
 * 开机启动广播
 */
public class BootReciever extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmActions.launch(context, "action_launch_service");
    }
}
