/*
 * Parses name/url pairs from org.json arrays by hand, keeping only entries where both values are
 * present and non-empty.
 */
package com.sellarel.doctor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NamedLink implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    public static List<NamedLink> parseList(JSONArray jsonArray) {
        final List<NamedLink> list = new ArrayList<>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                NamedLink link = parse(jsonArray.getJSONObject(i));
                // An entry missing either value is skipped rather than kept half-filled.
                if (TextUtils.isEmpty(link.name) || TextUtils.isEmpty(link.url)) continue;
                list.add(link);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static NamedLink parse(JSONObject jsonObject) throws Exception {
        NamedLink link = new NamedLink();
        // If a key is absent or JSON null, the field stays null; getString would otherwise return
        // the text null.
        if (jsonObject.has("name") && !jsonObject.isNull("name"))
            link.name = jsonObject.getString("name");
        if (jsonObject.has("url") && !jsonObject.isNull("url"))
            link.url = jsonObject.getString("url");
        return link;
    }
}
