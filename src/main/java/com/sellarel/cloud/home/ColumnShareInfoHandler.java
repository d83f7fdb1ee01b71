/*
 * Bridge handler that passes the page's raw share text, unparsed, to the column reader's
 * launchShare together with the reader's share helper. The callback is never answered.
 */
package com.sellarel.cloud.home;

import com.sellarel.widget.jsbridge.BridgeHandler;
import com.sellarel.widget.jsbridge.CallbackFunction;

/** "getShareInfo": the page sends its share info (JSON: title, description, url, image), which is shared. */
class ColumnShareInfoHandler implements BridgeHandler {

    private final DeprecatedActivityReadColumn activity;

    ColumnShareInfoHandler(DeprecatedActivityReadColumn activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, CallbackFunction callback) {
        DeprecatedActivityReadColumn.launchShare(data, activity, activity.shareHelper);
    }
}
