/*
 * Gson model of one medicine category with its medicine count, Serializable for passing between
 * screens.
 */
package com.sellarel.doctor.team.drug.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category of the medicine table, as /doctor/medicineCategory lists them when asked without
 * a category: its name and how many medicines it holds. Asking again with this category gives
 * its medicines.
 */
public class DrugItem implements Serializable {

    @SerializedName("category")
    public String category;

    @SerializedName("name")
    public String name;

    /**
     * A missing "count" leaves Gson's default of 0.
     */
    @SerializedName("count")
    public int count;
}
