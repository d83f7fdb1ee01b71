/*
 * Bridge handler that hides the column reader's share button when the page calls it. The data text
 * and the callback are ignored, so the page gets no reply.
 */
package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.widget.jsbridge.BridgeHandler;
import com.sellarel.widget.jsbridge.CallbackFunction;

/** "hideShareMenu": the page cannot be shared; the share button goes. */
class ColumnHideShareMenuHandler implements BridgeHandler {

    private final DeprecatedActivityReadColumn activity;

    ColumnHideShareMenuHandler(DeprecatedActivityReadColumn activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, CallbackFunction callback) {
        activity.shareButton.setVisibility(View.GONE);
    }
}
