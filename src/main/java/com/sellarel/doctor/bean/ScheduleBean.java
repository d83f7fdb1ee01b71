/*
 * Gson model of one schedule slot: a weekday, a duration code and an enabled flag that create
 * sets.
 */
package com.sellarel.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleBean implements Serializable {

    @SerializedName("week")
    public int week;

    /**
     * Starts at Integer.MIN_VALUE, so a slot whose JSON lacks duration fails isValid.
     */
    @SerializedName("duration")
    public int duration = Integer.MIN_VALUE;

    public boolean enabled = false;

    /**
     * Week must be 1 to 7 and duration 1 to 3. For example, week 3 with duration 2 passes, and
     * week 0 fails.
     */
    public boolean isValid() {
        return week >= 1 && week <= 7
                && duration >= 1 && duration <= 3;
    }

    public static ScheduleBean create(int week, int duration, boolean isAvailable) {
        ScheduleBean bean = new ScheduleBean();
        bean.week = week;
        bean.duration = duration;
        bean.enabled = isAvailable;
        return bean;
    }

}
