/*
 * Bridge handler that puts the data text, as is, into the recommended-article reader's title view.
 * A null text goes straight to setText, and no reply is sent.
 */
package com.sellarel.cloud.home;

import com.sellarel.widget.jsbridge.BridgeHandler;
import com.sellarel.widget.jsbridge.CallbackFunction;

/** "setTitle": the page's title goes into the bar. */
class RecommTitleHandler implements BridgeHandler {

    private final DeprecatedActivityReadRecomm activity;

    RecommTitleHandler(DeprecatedActivityReadRecomm activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, CallbackFunction callback) {
        activity.titleView.setText(data);
    }
}
