/*
 * Gson-mapped food entry. All values are kept as the server's strings, so screens show them as
 * text and test them only for emptiness. It is Serializable so it can travel in an intent extra.
 */
package com.sellarel.doctor.team.food.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A food of the food table: name, picture, energy (kcal per 100 g), sugar (g per 100 g) and the
 * amount that makes one exchange portion ("equivalent", g).
 */
public class Food implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon;

    @SerializedName("calory")
    public String calory;

    @SerializedName("sugar")
    public String sugar;

    @SerializedName("equivalent")
    public String equivalent;

    @SerializedName("category")
    public String category;
}
