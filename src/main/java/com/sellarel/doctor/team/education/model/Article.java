/*
 * Gson model for one article: articleid and title come from JSON, while selected has no
 * @SerializedName, so Gson matches it by field name.
 */
package com.sellarel.doctor.team.education.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Article implements Serializable {

    @SerializedName("articleid")
    public int articleId;
    @SerializedName("title")
    public String title;
    public boolean selected;
}
