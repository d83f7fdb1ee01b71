/*
 * A WebView with JavaScript and DOM storage on that keeps links inside itself and bridges page
 * calls to native handlers. After every page load it injects a script defining
 * WebViewJavascriptBridge. A page call goes through NativeBridge.send, is moved to the main
 * thread, and dispatch finds the handler registered by name. The handler's callback answers by
 * running _respond with the callback id, which calls the page function stored under that id.
 */
package com.sellarel.cloud.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellarel.widget.jsbridge.BridgeHandler;
import com.sellarel.widget.jsbridge.CallbackFunction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's web view: JavaScript and DOM storage on, links open inside the view, and a bridge
 * through which the page calls handlers the app registered by name.
 * <p>
 * Page side: the object {@code window.WebViewJavascriptBridge} is set up after each page load
 * (and the event {@code WebViewJavascriptBridgeReady} is fired on document);
 * {@code WebViewJavascriptBridge.callHandler(name, data, function (responseData) {...})} runs the
 * handler registered under {@code name} with {@code data} (objects are sent as JSON text), and
 * the handler's {@link CallbackFunction#onCallBack(String)} calls the page's function.
 */
public class CloudWebView extends WebView {

    private static final String TAG = "CloudWebView";
    /** Name of the native object the page script talks to. */
    private static final String NATIVE_NAME = "CloudBridgeNative";

    /**
     * The early return keeps a second injection on the same page from replacing the bridge and
     * losing pending callbacks. Ids run cb_1, cb_2 and so on, and '' means no callback was given;
     * a non-string payload is stringified, e.g. {a:1} becomes '{"a":1}', and undefined is sent as
     * null.
     */
    private static final String BRIDGE_SCRIPT = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},nextId=1;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){"
            + "var id='';"
            + "if(typeof callback==='function'){id='cb_'+(nextId++);callbacks[id]=callback;}"
            + "if(data!==undefined&&data!==null&&typeof data!=='string'){data=JSON.stringify(data);}"
            + "window." + NATIVE_NAME + ".send(name,data===undefined?null:data,id);},"
            + "_respond:function(id,data){var cb=callbacks[id];"
            + "if(cb){delete callbacks[id];cb(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    /**
     * The handlers are read only in dispatch, which always runs on the main thread.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * All dispatching and all script answers go through this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CloudWebView(Context context) {
        super(context);
        init();
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The page reaches NativeBridge under NATIVE_NAME, the same name the injected script
        // calls.
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this view.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injected after each finished load, since a new page starts without the bridge
                // object.
                loadUrl(BRIDGE_SCRIPT);
            }
        });
    }

    /**
     * Makes a handler callable from the page under the name; a second handler with the same name
     * replaces the first.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        // Passing a null handler removes the name, so later page calls to it are only logged.
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    @Override
    public void destroy() {
        // Handlers and queued posts are dropped before the view is destroyed, so no pending
        // dispatch or answer runs against a destroyed WebView.
        handlers.clear();
        mainHandler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    /**
     * An unknown name is logged and dropped, and the page callback is then never called.
     */
    private void dispatch(final String name, final String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            Log.w(TAG, "no handler for " + name);
            return;
        }
        handler.handle(data, new CallbackFunction() {
            @Override
            public void onCallBack(String responseData) {
                // An empty id means the page passed no function, so there is nothing to answer.
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                // JSONObject.quote turns both values into safe JS string literals, e.g. he said
                // "hi" becomes "he said \"hi\""; the page receives a string and parses it itself
                // if it needs an object.
                final String script = "WebViewJavascriptBridge._respond("
                        + JSONObject.quote(callbackId) + ","
                        + (responseData == null ? "null" : JSONObject.quote(responseData)) + ");";
                // The handler may answer from any thread, and the script must run on the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // evaluateJavascript exists from API 19; older versions run the script as
                        // a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            evaluateJavascript(script, null);
                        } else {
                            loadUrl("javascript:" + script);
                        }
                    }
                });
            }
        });
    }

    /**
     * Object the page script calls; calls arrive on a background thread and are handed to the
     * main thread. Public because the WebView calls it by reflection.
     */
    public final class NativeBridge {

        @JavascriptInterface
        public void send(final String name, final String data, final String callbackId) {
            // JavascriptInterface methods run on a WebView background thread, so the call is
            // posted to the main thread before it touches the handlers.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackId);
                }
            });
        }
    }
}
