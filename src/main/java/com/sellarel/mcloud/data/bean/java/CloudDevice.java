/*
 * Describes a measuring device by its tag. The tag is used both as the key of the device's last
 * address in the preferences and, hashed, as its numeric id in measurement messages.
 */
package com.sellarel.mcloud.data.bean.java;

import android.content.Context;

import com.sellarel.framework.preference.PreferenceStore;

/**
 * A measuring device: how it is reached ("bluetooth_device") and its tag (e.g. "mCloud-WEL"),
 * under which its last address is kept.
 */
public class CloudDevice {

    private String deviceCommWay;
    private String deviceTag;

    public void setDeviceCommWay(String deviceCommWay) {
        this.deviceCommWay = deviceCommWay;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    /**
     * The tag as the number the measurement stack puts in its messages' arg1.
     */
    public int getDeviceTagIntValue() {
        // String.hashCode depends only on the text, so a tag maps to the same number on every run;
        // a missing tag gives 0.
        return deviceTag == null ? 0 : deviceTag.hashCode();
    }

    public String getPreferencesDeviceAddress(Context context) {
        // The tag itself is the preference key, so two devices with the same tag share one stored
        // address.
        return PreferenceStore.getString(context, deviceTag);
    }

    public void savePreferencesDeviceAddress(Context context, String address) {
        PreferenceStore.putString(context, deviceTag, address);
    }
}
