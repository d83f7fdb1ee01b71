/*
 * Serialises CacheData records to JSON with Gson in private preferences, and hands out ids from a
 * counter stored in the same file. readCache and writeCache wrap the synchronized read and write
 * in Observables that do nothing until subscribed, then run on the subscribing thread. read and
 * write lock the class, so one write's read-then-save of the counter cannot interleave with
 * another write.
 */
package com.sellarel.base.cache.datacache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sellarel.CloudApplication;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Stores CacheData records on the device, one per (syncId, type, subType), in the "cache_data"
 * preferences. A record keeps the id it was first stored with.
 */
public class CacheDataController {

    private static final String PREFS = "cache_data";
    private static final String KEY_NEXT_ID = "next_id";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return CloudApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * String concatenation turns a null part into "null": syncId 5, type "a", subType null gives
     * the key "5/a/null".
     */
    private static String key(int syncId, String type, String subType) {
        return syncId + "/" + type + "/" + subType;
    }

    /**
     * The stored record, or null.
     */
    public static synchronized CacheData read(int syncId, String type, String subType) {
        String json = prefs().getString(key(syncId, type, subType), null);
        return json == null ? null : GSON.fromJson(json, CacheData.class);
    }

    /**
     * Reads the record when subscribed; emits null when there is none.
     */
    public static Observable<CacheData> readCache(final int syncId, final String type, final String subType) {
        return Observable.fromCallable(new Callable<CacheData>() {
            @Override
            public CacheData call() {
                return read(syncId, type, subType);
            }
        });
    }

    /**
     * Stores the record when subscribed (a new one gets an id); emits whether it was written.
     */
    public static Observable<Boolean> writeCache(final CacheData cacheData) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return write(cacheData);
            }
        });
    }

    private static synchronized boolean write(CacheData cacheData) {
        SharedPreferences prefs = prefs();
        String key = key(cacheData.getSyncId(), cacheData.getType(), cacheData.getSubType());
        // Calling the synchronized read here is allowed because the thread already holds the class
        // lock, and Java locks are reentrant.
        CacheData old = read(cacheData.getSyncId(), cacheData.getType(), cacheData.getSubType());
        // An existing record keeps its id; the first new record gets 1, because the counter
        // defaults to 1 when absent.
        long id = old != null ? old.getId() : prefs.getLong(KEY_NEXT_ID, 1);
        // The Gson round trip makes a separate copy, so setId below does not change the caller's
        // object.
        CacheData stored = GSON.fromJson(GSON.toJson(cacheData), CacheData.class);
        stored.setId(id);
        SharedPreferences.Editor editor = prefs.edit().putString(key, GSON.toJson(stored));
        // The counter advances only for new keys: overwriting a record leaves next_id as it was.
        if (old == null) {
            editor.putLong(KEY_NEXT_ID, id + 1);
        }
        // commit writes synchronously and reports success, which is the value writeCache emits.
        return editor.commit();
    }
}
