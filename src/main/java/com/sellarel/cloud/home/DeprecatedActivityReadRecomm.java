/*
 * Shows a recommendation page in a WebView with a custom action bar whose share button starts
 * hidden. onStart registers bridge handlers and then loads the page each time the screen becomes
 * visible. The share button saves the current page URL in TemporaryData and sets savedShareUrl, so
 * the next onStart, after returning from sharing, reloads that page instead of the intent URL.
 * Back, from the bar or the key, goes through handleBack.
 */
package com.sellarel.cloud.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.cloud.home.controller.ShareLauncher;
import com.sellarel.cloud.measure.bloodsugar.share.external.ShareData;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;

@Deprecated
public class DeprecatedActivityReadRecomm extends BasePermissionActivity implements View.OnClickListener {

	private String title = "";

	TextView titleView;

	ImageButton shareButton;

	CloudWebView webView;

	ShareData shareHelper = new ShareData();

	/**
	 * The key is private, so only start fills the URL extra that onStart reads.
	 */
	private static String EXTRA_URL = "url";
	private String url;
	private boolean savedShareUrl = false;

	public static void start(Context context, String url) {
		if (AppConfig.isDebug) {
			ToastUtil.show(context, "ReadRecommActivity");
		}
		Intent intent = new Intent(context, DeprecatedActivityReadRecomm.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	// Asks the page for its share info through the JS bridge.
	static void requestShareInfo(DeprecatedActivityReadRecomm recomm) {
		recomm.webView.registerHandler("getShareInfo", new RecommShareInfoHandler(recomm));
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initUI() {
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

		View custom = LayoutInflater.from(this).inflate(R.layout.action_bar,
				null);
		titleView = (TextView) custom.findViewById(R.id.tv_actionbar_title);

		ImageButton leftButton = (ImageButton) custom
				.findViewById(R.id.ib_menu);
		leftButton.setImageResource(R.drawable.ic_back);
		leftButton.setOnClickListener(this);

		shareButton = (ImageButton) custom.findViewById(R.id.ib_right_second);
		shareButton.setImageResource(R.drawable.ic_share);
		shareButton.setOnClickListener(this);
		shareButton.setVisibility(View.GONE);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(custom, params);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		setContentView(R.layout.activity_read_recomm);

		webView = (CloudWebView) findViewById(R.id.wv_show);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_menu:
			handleBack();
			break;
		case R.id.ib_right_second:
			// The key and the flag are read together in onStart. The URL is taken from the WebView
			// at this moment, so it is the page in view, not the start URL.
			TemporaryData.save("going 2 share", webView.getUrl());
			savedShareUrl = true;
			ShareLauncher.launch(this, shareHelper);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key means the system back action never finishes the activity directly;
		// handleBack decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleBack() {
		// Without a network, back shows an error dialog and does nothing else, even when there is
		// no history to go back to.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			// 无网络，提示错误
			ErrorDialog.show(this, 17, NetworkClient.ERROR_NETWORK);
		} else {
			if (webView.canGoBack()) {
				// 返回上次的网页
				webView.goBack();
			} else {
				this.finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (null != getIntent()) {
			// Re-read on every onStart, so the intent URL is restored unless a share URL replaces
			// it below.
			url = getIntent().getStringExtra(EXTRA_URL);
		}
		TextUtils.isEmpty(url);

		// Handlers are registered before loadUrl so they are in place when the page loads.
		webView.registerHandler("setTitle", new RecommTitleHandler(this));

		webView.registerHandler("hideShareMenu", new RecommHideShareMenuHandler(this));

		webView.registerHandler("showShareMenu", new RecommShowShareMenuHandler(this));

		Log.d("prototype", "load url:" + url + " ,hashCode:" + webView.hashCode()
				+ ",cacheMode:" + webView.getSettings().getCacheMode());
		
		// A share URL saved by this instance overrides the intent URL; a URL left over from an
		// earlier instance is ignored.
		if (savedShareUrl && TemporaryData.containsKey("going 2 share")) {
			url = TemporaryData.get("going 2 share").toString();
		}
		
		// Runs on each onStart, so coming back to this screen reloads the page.
		webView.loadUrl(url);

	}

}
