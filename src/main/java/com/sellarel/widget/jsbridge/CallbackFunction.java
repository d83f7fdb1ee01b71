package com.sellarel.widget.jsbridge;

/**
 * Answer of a bridge handler to the page call that started it.
 */
public interface CallbackFunction {

    /**
     * Sends the data back to the page's callback.
     */
    void onCallBack(String data);
}
