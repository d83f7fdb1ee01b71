/*
 * Gson model of one title-and-URL entry, as returned by MemberApi.getUserMenus.
 */
package com.sellarel.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuLinkBean implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

}
