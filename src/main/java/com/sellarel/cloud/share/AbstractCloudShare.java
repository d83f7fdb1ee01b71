/*
 * Base class for shares. doShare asks the subclass to fill shareContent, copies title, description
 * and link into a JSONObject, and fills a ShareClient from that. It then sets the picture and
 * opens the share sheet. The subclass must set shareContent inside initShareContent, or doShare
 * quietly does nothing.
 */
package com.sellarel.cloud.share;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A share of the app: the subclass fills {@link #shareContent}, which {@link #doShare()} hands to
 * the share sheet through {@link ShareClient} (a stand-in for the chat apps' SDKs).
 */
public abstract class AbstractCloudShare {

    protected final Context context;
    /**
     * This stays null until initShareContent assigns it, and doShare checks it after every call.
     */
    protected ShareContent shareContent;

    public AbstractCloudShare(Context context) {
        this.context = context;
    }

    /** Fills {@link #shareContent}. */
    protected abstract void initShareContent();

    /** Fills the content and opens the share sheet; nothing happens without content. */
    public void doShare() {
        // The content is rebuilt on every doShare, so each share reflects current data.
        initShareContent();
        if (shareContent == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key. A null title therefore never
            // reaches parse, and the client's title stays null.
            json.put("title", shareContent.getTitle());
            json.put("description", shareContent.getDescription());
            json.put("url", shareContent.getUrl());
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked. Callers need no try block.
            throw new IllegalStateException(e);
        }
        ShareClient client = ShareClient.parse(new ShareClient(), json);
        // The picture goes to the client directly, not through the JSON.
        client.setBitmap(shareContent.getImage());
        client.share(context);
    }
}
