/*
 * Gson model of one medicine entry, with a nested per-slot dosage setting. Hand-written org.json
 * writers turn a list of entries back into a JSON array. toJson writes only the action and id for
 * a delete, and all editable fields otherwise. Amounts are floats, and formatNumber drops the
 * fraction of whole values for display.
 */
package com.sellarel.doctor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugBean implements Serializable {

    /**
     * Marker sent with each entry. Only the value delete changes what toJson writes.
     */
    @SerializedName("_action")
    public String action;

    @SerializedName("id")
    public int id;

    @SerializedName(value = "medicinename", alternate = {"name"})
    public String medicineName;

    @SerializedName("drugid")
    public int drugId;

    @SerializedName("freq")
    public int frequency;

    @SerializedName("setting")
    public List<DrugSetting> settings;

    @SerializedName("unit")
    public String unit;

    @SerializedName("days")
    public int days;

    @SerializedName("starttime")
    public String startTime;

    @SerializedName("stoptime")
    public String stopTime;

    @SerializedName("restnum")
    public float restNum;

    /**
     * Defaults to N, so an entry whose clock flag was never set still sends a value.
     */
    @SerializedName("isclock")
    public String isClock = "N";

    @SerializedName("url")
    public String url;

    @SerializedName(value = "company", alternate = {"factory"})
    public String company;

    @SerializedName("specification")
    public String specification;

    @SerializedName("dose")
    public String dose;

    /**
     * Filled from istaking or isStart. isTaking treats only Y as true, so null or any other text
     * reads as false.
     */
    @SerializedName(value = "istaking", alternate = {"isStart"})
    public String taking;

    public String restNumText() {
        return formatNumber(restNum);
    }

    public boolean isTaking() {
        return TextUtils.equals(taking, "Y");
    }

    public static class DrugSetting implements Serializable {

        @SerializedName("week")
        public int week;

        @SerializedName("time")
        public int time;

        @SerializedName("num")
        public float num;

        public String numText() {
            return formatNumber(num);
        }

        public DrugSetting() {
        }

        public DrugSetting(int week, int time) {
            this.week = week;
            this.time = time;
            this.num = 0f;
        }

        /**
         * A null list or a failing element ends the loop, and the exception is printed. The array
         * built so far is returned, which is empty for a null list.
         */
        public static JSONArray toJsonArray(List<DrugSetting> settings) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (DrugSetting setting : settings) {
                    jsonArray.put(toJson(setting));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonArray;
        }

        public static JSONObject toJson(DrugSetting setting) throws JSONException {
            JSONObject object = new JSONObject();
            object.put("week", setting.week);
            object.put("time", setting.time);
            object.put("num", setting.num);
            return object;
        }
    }

    /**
     * As with the nested writer, the first failure stops the loop and returns the entries already
     * written.
     */
    public static JSONArray toJsonArray(List<DrugBean> beans) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (DrugBean bean : beans) {
                jsonArray.put(toJson(bean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static JSONObject toJson(DrugBean bean) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("_action", bean.action);
        // An id of 0 or less is left out of the object.
        if (bean.id > 0) object.put("id", bean.id);
        // For delete, only _action and id are written. Otherwise a null settings list yields an
        // empty setting array, and drugid is omitted when it is 0 or less.
        if (!TextUtils.equals("delete", bean.action)) {
            object.put("medicinename", bean.medicineName);
            object.put("freq", bean.frequency);
            object.put("setting", DrugBean.DrugSetting.toJsonArray(bean.settings));
            object.put("unit", bean.unit);
            object.put("isclock", bean.isClock);
            if (bean.drugId > 0) object.put("drugid", bean.drugId);
            object.put("starttime", bean.startTime);
            object.put("stoptime", bean.stopTime);
            object.put("days", bean.days);
            object.put("restnum", bean.restNum);
            object.put("specification", bean.specification);
        }
        return object;
    }

    /**
     * Pairs an entry with an index; version is a single static value shared by every wrapper.
     */
    public static class DrugWrapper {
        public static int version = 1;
        public DrugBean drug;
        public int index;
    }

    // Whole numbers are shown without a fraction.
    private static String formatNumber(float rest) {
        // For example, 2.0 gives 2 and 2.5 gives 2.5. Only a value equal to its truncated int form
        // loses the fraction.
        return (Float.compare(rest, (int) rest) == 0) ? ("" + (int) rest) : String.valueOf(rest);
    }

}
