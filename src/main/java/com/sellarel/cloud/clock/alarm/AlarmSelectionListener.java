/*
 * Receives a row switch change: the clock shown and its new on/off state.
 */
package com.sellarel.cloud.clock.alarm;

import com.sellarel.mcloud.data.bean.dbtable.Clock;

/**
 * Hears a clock row's on/off switch.
 */
public interface AlarmSelectionListener {

    void onAlarmSelected(Clock clock, boolean enabled);
}
