package com.sellarel.widget.jsbridge;

/**
 * Handles a call the web page makes to the app by name through
 * {@link com.sellarel.cloud.widget.CloudWebView}'s bridge. Runs on the main thread.
 */
public interface BridgeHandler {

    /**
     * @param data     the data the page passed (often JSON text); may be null
     * @param callback answers the page
     */
    void handle(String data, CallbackFunction callback);
}
