/*
 * Shows a web page in a CloudWebView under a custom action bar and passes the page's file inputs
 * to the app's FileChooser. The static launchers put the page URL and title in TemporaryData under
 * webview_url and webview_title before starting the activity. preLoadData reads them back, or
 * reads the values saved by onSaveInstanceState, and initUI builds the bar and loads the URL. When
 * the page asks for a file, OpenFileBridgeChromeClient parks the WebView callback in
 * mUploadMessage or mFilePathCallback and opens the chooser. onActivityResult answers it with the
 * picked Uri, while a closed chooser posts a ChooserClosedEvent that onEventMainThread answers
 * with null.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.subscribe.FileChooser;
import com.sellarel.cloud.subscribe.ChooserClosedEvent;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.network.UrlFormatter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.tencent.mm.sdk.platformtools.Log;

import de.greenrobot.event.EventBus;

public class ActivityWebViewContainer extends BaseActivity implements View.OnClickListener {

    /**
     * These Bundle keys are used only by onSaveInstanceState and the saved-state branch of
     * preLoadData.
     */
    private static final String KEY_FIELD_URL = "key_field_url";
    private static final String KEY_FIELD_TITLE = "key_field_title";
    private static final String KEY_FIELD_CONTACT_ID = "key_field_contact_id";

    private String url;
    private String title;
    private int contactPersonId;
    private CloudWebView wvPage;

    /**
     * These fields hold upload callbacks still waiting for an answer. mUploadMessage comes from
     * the openFileChooser overloads and takes one Uri; mFilePathCallback comes from
     * onShowFileChooser and takes an array. Each is set to null once answered.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Starts the activity with no extras, so the page it shows comes from whatever TemporaryData
     * holds when preLoadData runs.
     */
    public static void callMe(Context context) {
        context.startActivity(new Intent(context, ActivityWebViewContainer.class));
    }

    /**
     * 跳转到申请医生服务界面
     */
    public static void toApplyService(Context context) {
        TemporaryData.save("webview_url", UrlFormatter.format("/app/applyService"));
        TemporaryData.save("webview_title", context.getResources().getString(R.string.profile_my_apply_doctor_service));
        callMe(context);
    }

    /**
     * 跳转到知识库
     */
    public static void toKnowledge(Context context) {
        TemporaryData.save("webview_url", UrlFormatter.format("/app/knowledge"));
        TemporaryData.save("webview_title", context.getResources().getString(R.string.profile_my_knowledge));
        callMe(context);
    }

    /**
     * 跳转到开发者数据接口
     */
    public static void toViewApiLog(Context context) {
        // Without a current account nothing is saved and the activity does not start. The access
        // token goes into the query string through the %s placeholder.
        Account mAccount = AccountProxy.getInstance().getCurrentAccount();
        if (mAccount != null) {
            TemporaryData.save("webview_url", UrlFormatter.format("/app/apilog?access_token=%s", mAccount.getAccessToken()));
            TemporaryData.save("webview_title", context.getResources().getString(R.string.profile_api_log));
            callMe(context);
        }
    }

    public static void toWebsite(Context context, String url, String title) {
        // The URL is stored as given, without passing through UrlFormatter like the other
        // launchers.
        TemporaryData.save("webview_url", url);
        TemporaryData.save("webview_title", title);
        callMe(context);
    }

    /**
     * 在返回后，网页也允许回退上一级页面
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // The custom bar view fills the whole action bar. Its left button steps back through the
        // web history via onClick, and its right button closes the screen.
        View v = LayoutInflater.from(this).inflate(R.layout.action_bar_right_btn_with_return, null);
        TextView titleText = (TextView) v.findViewById(R.id.tv_title);
        // Uses the title as set at this moment, so it must be loaded before initActionBar runs.
        titleText.setText(title);
        ImageButton leftButton = (ImageButton) v.findViewById(R.id.btn_left);
        leftButton.setImageResource(R.drawable.bg_selector_btn_return);
        leftButton.setOnClickListener(this);
        ImageButton btnRight = (ImageButton) v.findViewById(R.id.btn_right);
        btnRight.setImageResource(R.drawable.bg_selector_btn_close);
        btnRight.setOnClickListener(this);
        actionBar.setCustomView(v, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Zeroing the Toolbar's content insets lets the custom view reach both edges. The cast
        // assumes the custom view's parent is a Toolbar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    private void onWebViewBackEvent() {

        // Steps back through the page history first, and closes the activity only when there is
        // nothing left to go back to.
        if (wvPage.canGoBack()) {
            wvPage.goBack();
        } else {
            finish();
        }

    }

    @Override
    protected void initUI() {
        initActionBar();
        setContentView(R.layout.activity_cloud_webview_container);
        wvPage = (CloudWebView) findViewById(R.id.wv_page);
        // Without a URL from saved state or TemporaryData, loads the peekDynamic page for
        // contactPersonId, signed with the current account's access token. contactPersonId stays 0
        // when no ContactPerson was stored.
        if (url == null) {
            url = UrlFormatter.format("/doctorApp/peekDynamic?syncid=%d&access_token=%s", contactPersonId, AccountProxy.getInstance()
                    .getCurrentAccount().getAccessToken());
        }
        // The chrome client routes file inputs and JavaScript alerts back into this activity.
        wvPage.setWebChromeClient(new OpenFileBridgeChromeClient(this));
        wvPage.loadUrl(url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent chooserIntent) {
        Log.i("CloudWebview", String.format("onActivityResult> requestCode：%s,resultCode：%s", requestCode, resultCode));
        // FileChooser processes the raw result first; getResult is read only after that. The
        // requestCode is not checked here.
        FileChooser.handleResult(this, requestCode, resultCode, chooserIntent);
        // On success, each pending callback gets the same Uri and is then cleared, so each is
        // answered once.
        if (resultCode == Activity.RESULT_OK) {
            Uri result = FileChooser.getResult();
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[]{result});
                mFilePathCallback = null;
            }
            Log.d("CloudWebview","onEventMainThread:onReceiveValue :"+result);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.d("CloudWebview","return cancel clear the callback");
            EventBus.getDefault().post(new ChooserClosedEvent());
        } else {
            Log.d("CloudWebview","default clear che callback");
            EventBus.getDefault().post(new ChooserClosedEvent());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                onWebViewBackEvent();
                break;
            case R.id.btn_right:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(getClass().getSimpleName(), "--->onDestory,clear webview");
        Log.i("CloudWebview", "反注册event事件");
        // Matches the register call in preLoadData, so a destroyed activity stops receiving
        // ChooserClosedEvent.
        EventBus.getDefault().unregister(this);
        if (wvPage != null) {
            wvPage.destroy();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted ChooserClosedEvent. Answering null
     * tells the WebView that no file was picked.
     */
    public void onEventMainThread(ChooserClosedEvent event) {
        Log.d("CloudWebview", "onEventMainThread:onReceiveValue null.");
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it walks the web history before closing; other keys get the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    onWebViewBackEvent();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fields preLoadData restores, so a recreated activity shows the same page
        // rather than whatever TemporaryData holds by then.
        outState.putInt(KEY_FIELD_CONTACT_ID, contactPersonId);
        outState.putString(KEY_FIELD_URL, url);
        outState.putString(KEY_FIELD_TITLE, title);
    }

    /**
     * When a saved state is present, it is read with the keys written by onSaveInstanceState.
     * Otherwise TemporaryData supplies url and title, and without a stored url the title falls
     * back to the static resource string. The isRegistered check keeps a repeated call from
     * registering twice, which EventBus rejects.
     */
    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);

        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_FIELD_TITLE);
            url = savedInstanceState.getString(KEY_FIELD_URL);
            contactPersonId = savedInstanceState.getInt(KEY_FIELD_CONTACT_ID);
        } else {
            if (TemporaryData.containsKey("webview_url")) {
                url = (String) TemporaryData.get("webview_url");
                title = (String) TemporaryData.get("webview_title");
            } else {
                title = getResources().getString(R.string.static_resource);
            }
            if (TemporaryData.containsKey(ContactPerson.class.getName())) {
                contactPersonId = ((ContactPerson) TemporaryData.get(ContactPerson.class
                        .getName())).getContactPersonID();
            }
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The client keeps a reference to the activity so it can write pending callbacks into the
     * activity's fields and start FileChooser from it.
     */
    private class OpenFileBridgeChromeClient extends WebChromeClient {
        final ActivityWebViewContainer activity;

        OpenFileBridgeChromeClient(ActivityWebViewContainer container) {
            activity = container;
        }

        // file upload callback (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // All three overloads ignore acceptType and capture and go through openFile.
            Log.d("CloudWebview", "openFileChooser(ValueCallback<Uri> uploadMsg)");
            openFile(uploadMsg);
        }

        // file upload callback (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.d("CloudWebview", "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)");
            openFile(uploadMsg);

        }

        // file upload callback (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d("CloudWebview", "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            openFile(uploadMsg);
        }

        private void openFile(ValueCallback<Uri> uploadMsg) {

            Log.d("CloudWebview", "openFile(ValueCallback<Uri> uploadMsg)");

            // The stored callback is answered later by onActivityResult or onEventMainThread, once
            // the chooser closes.
            activity.mUploadMessage = uploadMsg;
            FileChooser.open(activity);
        }

        // file upload callback (public method)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.d("CloudWebview", "onShowFileChooser:.");
            // A callback still pending from an earlier request is answered with null before it is
            // replaced, so the WebView is not left waiting on it.
            if (activity.mFilePathCallback != null) {
                activity.mFilePathCallback.onReceiveValue(null);
            }
            activity.mFilePathCallback = filePathCallback;
            FileChooser.open(activity);
            // Returning true tells the WebView that this client will answer filePathCallback
            // itself.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts appear as a toast instead of a dialog. confirm lets the script continue, and
            // returning true stops the WebView from showing its own dialog.
            ToastUtil.show(activity, message);
            result.confirm();
            return true;
        }
    }


}
