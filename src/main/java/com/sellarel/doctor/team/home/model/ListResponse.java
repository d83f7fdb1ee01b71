/*
 * Generic envelope for one home-screen list response: a page of rows plus summary counts the view
 * shows as text. Gson fills num, measureCount and list from any of several JSON keys, so one class
 * serves all five endpoints. listType is set by the presenter after parsing to tell the view which
 * list it holds.
 */
package com.sellarel.doctor.team.home.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListResponse<T> implements Serializable {

    @SerializedName(value = "num", alternate = {"measure_users", "off_drug_users", "newNum"})
    String num;

    @SerializedName("people")
    String people;

    @SerializedName(value = "measure_count", alternate = "frequency")
    String measureCount;

    @SerializedName("frequencyBs")
    String bsFrequency;

    @SerializedName("frequencyBp")
    String bpFrequency;

    @SerializedName(value = "list", alternate = "data")
    List<T> list;

    /**
     * Set from the presenter's load type, 1 to 5, rather than from the server's data.
     */
    private int listType;

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Example: num "12" and people "3" give "12\n3"; with people empty the result is just num.
     */
    public String getNumAndPeople() {
        String result = num;
        if (!TextUtils.isEmpty(people)) {
            result += "\n" + people;
        }
        return result;
    }

    /**
     * Example: measureCount "20", bp "5" and bs "7" give "20  (5, 7)". An empty measureCount is
     * stored back as "" before joining.
     */
    public String getMeasureCountText() {
        if (TextUtils.isEmpty(measureCount)) {
            measureCount = "";
        }
        return measureCount + buildFrequencyText();
    }

    /**
     * Returns "" only when both are empty; if just one is set the other shows blank, e.g. bp "5"
     * alone gives "  (5, )". Empty fields are overwritten with "".
     */
    private String buildFrequencyText() {
        if (TextUtils.isEmpty(bsFrequency) && TextUtils.isEmpty(bpFrequency)) {
            return "";
        }
        if (TextUtils.isEmpty(bsFrequency)) {
            bsFrequency = "";
        }
        if (TextUtils.isEmpty(bpFrequency)) {
            bpFrequency = "";
        }
        return "  (" + bpFrequency + ", " + bsFrequency + ")";
    }
}
