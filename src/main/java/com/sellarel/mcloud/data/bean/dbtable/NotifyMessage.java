/*
 * Reads one server notification from JSON through parse and exposes it read-only. There are no
 * setters, so processed reflects the server's value at the time of parsing.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import org.json.JSONObject;

/**
 * A notification of the signed-in account: a friend request ("friend_request") or a permission
 * request ("perm_request") from another user, or a plain notice.
 */
public class NotifyMessage {

    public static final String TYPE_FRIEND_REQUEST = "friend_request";
    public static final String TYPE_PERM_REQUEST = "perm_request";

    private int id;
    private String type;
    private String content;
    private String fromNickname;
    private String fromPhone;
    private long time;
    private boolean processed;

    /**
     * Every opt call has a default, so missing keys never throw. id and time become 0, the strings
     * become "", and processed becomes false; a notice without a type then matches neither
     * constant.
     */
    public static NotifyMessage parse(JSONObject o) {
        NotifyMessage m = new NotifyMessage();
        m.id = o.optInt("id");
        m.type = o.optString("type");
        m.content = o.optString("content");
        m.fromNickname = o.optString("from_nickname");
        m.fromPhone = o.optString("from_phone");
        m.time = o.optLong("time");
        m.processed = o.optBoolean("processed");
        return m;
    }

    public int getId() { return id; }
    public String getType() { return type; }
    public String getContent() { return content; }
    public String getFromNickname() { return fromNickname; }
    public String getFromPhone() { return fromPhone; }
    /** Epoch seconds. */
    public long getTime() { return time; }
    public boolean isProcessed() { return processed; }
}
