/*
 * Holds one measurement that the server lists, as plain fields. The value stays a display string,
 * so a blood-pressure pair such as "138/86" is never split or parsed here; anything else it
 * carries comes from BaseMeasureData.
 */
package com.sellarel.mcloud.data.bean.dbtable;

/**
 * One measurement of a person as the server lists it: its type ("bp", "bs", "weight"), its value
 * as shown ("138/86", "6.1", "68.5") and when it was measured (epoch seconds).
 */
public class MeasureRecord extends BaseMeasureData {

    private String type;
    private String value;
    private long time;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
