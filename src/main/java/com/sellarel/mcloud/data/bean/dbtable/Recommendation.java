/*
 * Turns one JSON item of the home page's recommendations into a read-only object through parse.
 * There are no setters.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import org.json.JSONObject;

/** A recommendation of the home page: an article of a type ("read" ...) with its page address. */
public class Recommendation {

    private Integer id;
    private String type;
    private String title;
    private String url;
    /** Publication time, seconds. */
    private long time;

    /** From the server's JSON {id, type, title, url, time}. */
    public static Recommendation parse(JSONObject json) {
        Recommendation r = new Recommendation();
        // has() keeps a missing id as null instead of the 0 that optInt would give.
        r.id = json.has("id") ? json.optInt("id") : null;
        // The null fallback applies only to missing keys; unlike Subscribe.verify, there is no
        // isNull check here.
        r.type = json.optString("type", null);
        r.title = json.optString("title", null);
        r.url = json.optString("url", null);
        // A missing or non-numeric time becomes 0.
        r.time = json.optLong("time");
        return r;
    }

    public Integer getId() { return id; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public long getTime() { return time; }
}
