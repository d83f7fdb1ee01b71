/*
 * Bridge handler that makes the column reader's share button visible and then asks the page for
 * its share info through requestShareInfo, in that order. The data text is ignored and no reply is
 * sent.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.widget.jsbridge.BridgeHandler;
import com.sellarel.widget.jsbridge.CallbackFunction;

/** "showShareMenu": the page can be shared; the share button shows and the page may send its share info. */
class ColumnShowShareMenuHandler implements BridgeHandler {

    private final DeprecatedActivityReadColumn activity;

    ColumnShowShareMenuHandler(DeprecatedActivityReadColumn activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, CallbackFunction callback) {
        activity.shareButton.setVisibility(View.VISIBLE);
        DeprecatedActivityReadColumn.requestShareInfo(activity);
    }
}
