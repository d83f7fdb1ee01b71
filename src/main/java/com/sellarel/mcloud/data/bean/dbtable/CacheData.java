/*
 * Holds one cached value as Gson JSON together with its runtime class name, so save and convert
 * can carry any object through two text fields; updateTime records the last save or invalidate.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.google.gson.Gson;

/**
 * One locally stored value of a person (syncId), kept under a type and subtype, e.g. a drug search
 * history. The value is held as JSON with its class name; CacheDataController stores the records.
 */
public class CacheData {

    /**
     * One Gson instance is shared by all records; Gson instances can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    private long id;
    private int syncId;
    private String type;
    private String subType;
    private String className;
    private String data;
    private long updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSyncId() {
        return syncId;
    }

    public void setSyncId(int syncId) {
        this.syncId = syncId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getData() {
        return data;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Marks the record as changed now.
     */
    public void invalidate() {
        updateTime = System.currentTimeMillis();
    }

    /**
     * Keeps the value (as JSON); CacheDataController.writeCache stores it.
     */
    public void save(Object value) {
        // A null value clears both fields but still updates the time.
        className = value == null ? null : value.getClass().getName();
        data = value == null ? null : GSON.toJson(value);
        invalidate();
    }

    /**
     * The value a record holds, or null for no record, no value or a value that can't be read.
     */
    public static Object convert(CacheData cacheData) {
        if (cacheData == null || cacheData.data == null || cacheData.className == null) {
            return null;
        }
        try {
            // Gson rebuilds the value from the raw class alone, so generic types are lost: an
            // ArrayList of Integer comes back as an ArrayList of Double. A renamed class or broken
            // JSON lands in the catch and gives null.
            return GSON.fromJson(cacheData.data, Class.forName(cacheData.className));
        } catch (Exception e) {
            return null;
        }
    }
}
