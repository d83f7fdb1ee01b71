/*
 * Plain record of one alarm's time, label and on/off state with accessors, plus a formatted time
 * for display and a toString for logs.
 */
package com.sellarel.mcloud.data.bean.dbtable;

/**
 * One health alarm clock: it rings every day at its time while it is on. AlarmStore keeps the
 * clocks on the device; id 0 marks a clock not stored yet.
 */
public class Clock {

    private int id;
    private int hour;
    private int minute;
    private String label;
    private boolean enabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The time as HH:mm. */
    public String getTimeText() {
        // Zero-pads both parts, so hour 7 and minute 5 give "07:05"; the values are not
        // range-checked, so hour 25 prints as "25:00".
        return String.format("%02d:%02d", hour, minute);
    }

    @Override
    public String toString() {
        // Lists every field, so the label appears in logs just as it was entered.
        return "Clock{id=" + id + ", time=" + getTimeText() + ", label=" + label + ", enabled=" + enabled + "}";
    }
}
