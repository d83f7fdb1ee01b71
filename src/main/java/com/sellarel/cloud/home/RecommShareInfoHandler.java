/*
 * Bridge handler that parses the page's share info into the recommended-article reader's share
 * helper without sharing it. The stored fields wait there for the share button, and the callback
 * is never answered.
 */
package com.sellarel.cloud.home;

import com.sellarel.widget.jsbridge.BridgeHandler;
import com.sellarel.widget.jsbridge.CallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/** "getShareInfo": the page's share info (JSON: title, description, url, image) for the share button. */
class RecommShareInfoHandler implements BridgeHandler {

    private final DeprecatedActivityReadRecomm activity;

    RecommShareInfoHandler(DeprecatedActivityReadRecomm activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, CallbackFunction callback) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing key gives null rather than a default, so title, description and url are
            // overwritten even when the page leaves them out.
            activity.shareHelper.title = json.optString("title", null);
            activity.shareHelper.description = json.optString("description", null);
            activity.shareHelper.url = json.optString("url", null);
            // isNull also catches an explicit JSON null, which optString would turn into the text
            // "null"; either way the image becomes null.
            activity.shareHelper.image = json.isNull("image") ? null : json.optString("image", null);
        } catch (JSONException | NullPointerException e) {
            // no share info: the share keeps what it had
        }
    }
}
