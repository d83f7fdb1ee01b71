/*
 * Immutable pair of push type and content text. getJsonContent parses the content anew on each
 * call and never returns null, so callers can read keys with opt methods without checks.
 */
package com.sellarel.mcloud.defender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message as the push service delivers it: a type and a content, the content being the
 * JSON text of the message's details (for a team message: msgtype, serviceid, messageid, typename,
 * syncid, type).
 */
public class CloudPush {

    private final String type;
    private final String content;

    public CloudPush(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /**
     * The content as a JSON object; an empty object when the content is missing or no JSON object.
     */
    public JSONObject getJsonContent() {
        // A null content skips parsing.
        if (content != null) {
            try {
                // A JSON array or plain text throws JSONException and falls through to the empty
                // object.
                return new JSONObject(content);
            } catch (JSONException ignored) {
                // not a JSON object
            }
        }
        return new JSONObject();
    }
}
