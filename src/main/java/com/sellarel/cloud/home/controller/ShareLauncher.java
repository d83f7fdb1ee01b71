/*
 * Copies a page's share info into a ShareData and hands it to ArticleShare through TemporaryData.
 * launchWithInfo parses the text and fills the data, then calls launch.
 */
package com.sellarel.cloud.home.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodsugar.share.external.ArticleShare;
import com.sellarel.cloud.measure.bloodsugar.share.external.ShareData;

import org.json.JSONObject;

/** Shares a reading page as an article. */
public class ShareLauncher {

    private ShareLauncher() {
    }

    /** Shares what the page gave; ArticleShare reads it from TemporaryData. */
    public static void launch(Activity activity, ShareData data) {
        // Saving must come before doShare, because the share reads the data back under this key.
        TemporaryData.save(ShareData.class.getName(), data);
        new ArticleShare(activity).doShare();
    }

    /**
     * Fills data from the page's share info (JSON: title, description, url, image) and shares it;
     * text that is no JSON object is ignored.
     */
    public static void launchWithInfo(String info, Context context, ShareData data) {
        // Null or empty text changes nothing and shares nothing.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(info);
            // Absent keys keep the values data already holds. For example, {"title":"A"} changes
            // only the title, apart from the image rule below.
            data.title = json.optString("title", data.title);
            data.description = json.optString("description", data.description);
            data.url = json.optString("url", data.url);
            // An absent image or a JSON-null image clears the image.
            data.image = json.isNull("image") ? null : json.optString("image", data.image);
        } catch (org.json.JSONException e) {
            return;
        }
        // Without an activity, the data is still filled but nothing is shared.
        if (context instanceof Activity) {
            launch((Activity) context, data);
        }
    }
}
