/*
 * Keeps the clocks as one JSON list in the "alarm_clock" preferences, with a counter that hands
 * out clock ids. The list is loaded lazily on the first get, write or delete. Each write or delete
 * changes the in-memory list and then stores all of it with a synchronous commit, returning
 * whether the commit succeeded.
 */
package com.sellarel.cloud.clock.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellarel.CloudApplication;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm clocks kept on the device (the "alarm_clock" preferences, as JSON). read() gives the
 * clocks as last loaded; each write stores the whole list at once.
 */
public class AlarmStore {

    static final String PREFS = "alarm_clock";
    private static final String KEY_CLOCKS = "clocks";
    private static final String KEY_NEXT_ID = "next_id";
    private static final Gson GSON = new Gson();

    private List<Clock> clocks;

    /**
     * Shared with StoreIdProvider, which keeps the ringing clock's id in these preferences.
     */
    public static SharedPreferences prefs() {
        return CloudApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The clocks as last loaded, or null before load(). */
    public List<Clock> read() {
        return clocks;
    }

    /** Reads the stored clocks. */
    public synchronized List<Clock> load() {
        // "[]" is used when nothing was stored yet. A null result from Gson is replaced by an
        // empty list, so later loops can run.
        List<Clock> list = GSON.fromJson(prefs().getString(KEY_CLOCKS, "[]"),
                new TypeToken<List<Clock>>() { }.getType());
        clocks = list == null ? new ArrayList<Clock>() : list;
        return clocks;
    }

    public Clock get(int id) {
        if (clocks == null) {
            load();
        }
        for (Clock clock : clocks) {
            if (clock.getId() == id) {
                return clock;
            }
        }
        return null;
    }

    /** Stores a new clock (it gets an id) or replaces the stored one of the same id. */
    public synchronized boolean write(Clock clock) {
        if (clocks == null) {
            load();
        }
        SharedPreferences.Editor editor = prefs().edit();
        // Id 0 marks a new clock. The counter starts at 1 and only grows, so ids 1, 2, 3… are
        // never reused after a delete, and 0 and -1 never name a clock.
        if (clock.getId() == 0) {
            int id = prefs().getInt(KEY_NEXT_ID, 1);
            clock.setId(id);
            // The counter and the list go out in the same editor commit, so a new id is stored
            // together with its clock.
            editor.putInt(KEY_NEXT_ID, id + 1);
            clocks.add(clock);
        } else {
            // An existing id replaces its entry in place, keeping the list order.
            for (int i = 0; i < clocks.size(); i++) {
                if (clocks.get(i).getId() == clock.getId()) {
                    clocks.set(i, clock);
                }
            }
        }
        return editor.putString(KEY_CLOCKS, GSON.toJson(clocks)).commit();
    }

    public synchronized boolean delete(Clock clock) {
        if (clocks == null) {
            load();
        }
        // Walks backwards so that removing an entry does not skip the one after it; every entry
        // with the id goes.
        for (int i = clocks.size() - 1; i >= 0; i--) {
            if (clocks.get(i).getId() == clock.getId()) {
                clocks.remove(i);
            }
        }
        return prefs().edit().putString(KEY_CLOCKS, GSON.toJson(clocks)).commit();
    }

    public synchronized boolean deleteAll() {
        clocks = new ArrayList<Clock>();
        // Leaves the id counter in place, so ids after a reset continue from the old value.
        return prefs().edit().remove(KEY_CLOCKS).commit();
    }
}
