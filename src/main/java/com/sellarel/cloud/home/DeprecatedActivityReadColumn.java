/*
 * Shows a web page in a WebView under a custom action bar with back and share buttons. start
 * passes the URL, a second URL and a column type as extras. initUI builds the bar and view and
 * turns the type into a localized title string; postInitUI registers JavaScript bridge handlers
 * and then loads the URL. requestShareInfo and launchShare let the bridge handlers ask the page
 * for share info and start sharing.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.home.controller.ShareLauncher;
import com.sellarel.cloud.measure.bloodsugar.share.external.ShareData;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;

@Deprecated
public class DeprecatedActivityReadColumn extends BasePermissionActivity implements
		android.view.View.OnClickListener {

	public static String EXTRA_TYPE = "type";

	public static String EXTRA_URL = "url";

	public static String EXTRA_MORE_URL = "more_url";

	CloudWebView webView;

	TextView titleView;

	private String type;

	ImageButton shareButton;

	ShareData shareHelper = new ShareData();

	/**
	 * Shows a toast with the screen name, only in debug builds, before starting.
	 */
	public static void start(Context context, String url, String more_url,
			String type) {
		if (AppConfig.isDebug) {
			ToastUtil.show(context, "ReadColumnActivity");
		}
		Intent intent = new Intent(context, DeprecatedActivityReadColumn.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_MORE_URL, more_url);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	static void launchShare(String shareInfo, Context context, ShareData shareData) {
		ShareLauncher.launchWithInfo(shareInfo, context, shareData);
	}

	// Asks the page for its share info through the JS bridge.
	static void requestShareInfo(DeprecatedActivityReadColumn column) {
		column.webView.registerHandler("getShareInfo", new ColumnShareInfoHandler(column));
	}

	@Override
	protected void initUI() {
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);

		View custom = LayoutInflater.from(this)
				.inflate(R.layout.action_bar, null);
		titleView = (TextView) custom.findViewById(R.id.tv_actionbar_title);

		ImageButton leftButton = (ImageButton) custom
				.findViewById(R.id.ib_menu);
		leftButton.setImageResource(R.drawable.ic_back);
		leftButton.setOnClickListener(this);

		ImageButton refreshButton = (ImageButton) custom
				.findViewById(R.id.ib_right_first);
		refreshButton.setImageResource(R.drawable.ic_refresh);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(this);

		shareButton = (ImageButton) custom.findViewById(R.id.ib_right_second);
		shareButton.setImageResource(R.drawable.ic_share);
		shareButton.setOnClickListener(this);

		// getSupportActionBar is used without a null check, so the theme must provide an action
		// bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(custom, params);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		// The content view is set after the action bar is configured, and webView is only valid
		// from here on; onClick and postInitUI rely on it.
		setContentView(R.layout.activity_read_column);

		webView = (CloudWebView) findViewById(R.id.wv_show);

		if (null != getIntent() && getIntent().hasExtra(EXTRA_TYPE)) {
			type = getIntent().getStringExtra(EXTRA_TYPE);
			// The known types "read", "sport" and "food" become their localized column names; any
			// other type stays as the raw extra.
			int stringId = 0;
			if (TextUtils.equals(type, "read")) {
				stringId = R.string.read_column;
			} else if (TextUtils.equals(type, "sport")) {
				stringId = R.string.sport_column;
			} else if (TextUtils.equals(type, "food")) {
				stringId = R.string.food_column;
			}

			if (stringId != 0) {
				type = getString(stringId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_menu:
			// Back walks the WebView's history first and closes the screen only when there is none
			// left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.ib_right_second:

			// Shares whatever shareHelper holds at the moment of the tap.
			ShareLauncher.launch(DeprecatedActivityReadColumn.this, shareHelper);

			break;
		}
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();

		// Handlers are registered before loadUrl below, so they are in place before the page runs.
		webView.registerHandler("setTitle",
				new ColumnTitleHandler(this));

		webView.registerHandler("hideShareMenu",
				new ColumnHideShareMenuHandler(this));

		webView.registerHandler("showShareMenu",
				new ColumnShowShareMenuHandler(this));

		Intent intent = getIntent();
		if (null != intent && intent.hasExtra(EXTRA_URL)) {
			String url = intent.getStringExtra(EXTRA_URL);
			// A missing or empty URL leaves the WebView blank.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
	}

}
