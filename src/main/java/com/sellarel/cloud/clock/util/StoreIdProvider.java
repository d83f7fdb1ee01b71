/*
 * Stores the id of the clock the system alarm is set for in AlarmStore's preferences. The default
 * -1 means none, since clock ids start at 1.
 */
package com.sellarel.cloud.clock.util;

import com.sellarel.cloud.clock.model.AlarmStore;

/**
 * Remembers the id of the stored clock that the AlarmManager is set to ring next (-1: none), so
 * that the alarm broadcast knows which clock rings.
 */
public class StoreIdProvider {

    private static final String KEY_CURRENT = "current_store_id";

    private StoreIdProvider() {
    }

    public static int getCurrentStoreId() {
        return AlarmStore.prefs().getInt(KEY_CURRENT, -1);
    }

    public static void setCurrentStoreId(int id) {
        // Committed synchronously, so the id is on disk before the alarm that reads it can fire.
        AlarmStore.prefs().edit().putInt(KEY_CURRENT, id).commit();
    }
}
