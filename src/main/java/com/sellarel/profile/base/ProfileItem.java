/*
 * Holds one profile questionnaire entry and builds lists of them from a JSON result object.
 * parseList is the only place the fields are set, and there are only getters, so an item is fixed
 * after parsing. All fields are primitives or Strings, so an item serializes as a whole.
 */
package com.sellarel.profile.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One questionnaire (profile form) that can be filled in for a patient: its id, title, a short
 * description and the address of its page.
 */
public class ProfileItem implements Serializable {

    private int id;
    private String title;
    private String description;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the "root" array of a response result, as the other list responses of this server
     * do. Entries that are not objects are skipped; a missing array gives an empty list.
     */
    public static List<ProfileItem> parseList(JSONObject result) {
        // A null result or a missing array returns an empty list, never null.
        List<ProfileItem> items = new ArrayList<>();
        if (result == null) {
            return items;
        }
        JSONArray array = result.optJSONArray("root");
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Null or non-object entries are skipped, so the list can be shorter than the array.
            if (o == null) continue;
            ProfileItem item = new ProfileItem();
            // A missing or non-numeric id reads as 0.
            item.id = o.optInt("id");
            // The title falls back to "name" and then to "". For example, {"id":3,"name":"Diet"}
            // gives title "Diet", description "" and url null.
            item.title = o.optString("title", o.optString("name", ""));
            item.description = o.optString("description", "");
            item.url = o.optString("url", null);
            items.add(item);
        }
        return items;
    }
}
