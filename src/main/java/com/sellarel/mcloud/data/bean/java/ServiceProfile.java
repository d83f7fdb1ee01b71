/*
 * Gson maps each JSON object {key, value} onto this class through the SerializedName annotations.
 * It is Serializable so an instance can be written whole with Java serialization, for example into
 * an Intent extra.
 */
package com.sellarel.mcloud.data.bean.java;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a patient's basic information for a service ("service_profiles" of Patient): a
 * named item and its value.
 */
public class ServiceProfile implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
