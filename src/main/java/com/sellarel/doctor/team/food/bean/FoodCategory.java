/*
 * Gson-mapped food group. The screens pass only its name onward.
 */
package com.sellarel.doctor.team.food.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A group of the food table (staple food, vegetables, fruit ...).
 */
public class FoodCategory implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("count")
    public int count;
}
