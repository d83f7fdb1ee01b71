/*
 * Shows one Subscribe entry, with its head image, verify badge, name and description, and lets the
 * user subscribe to it. start hands the entry over through TemporaryData, preLoadData reads it
 * back, initUI builds the action bar and looks up the views, and postInitUI fills them in or
 * closes the screen if no entry arrived. The subscribe button's listener leads to subscribe, which
 * runs a SubscribeTask with the current account's access token.
 */
package com.sellarel.cloud.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.SubscribeTask;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

public class ViewSubscribeActivity extends BasePermissionActivity implements OnClickListener {

	private RoundedImageView headImage;
	private ImageView verifyIcon;
	private TextView nameView;
	private TextView descriptionView;
	private Button subscribeButton;
	Subscribe subscribe;
	private SubscribeTask task;

	/**
	 * Only param[0] is used, so at least one argument must be passed; a null first argument stores
	 * nothing, and postInitUI then closes the screen.
	 */
	public static void start(Context context, Object... param) {

		if (param[0] != null) {
			TemporaryData.save("key_subscribe", param[0]);
		}

		Intent intent = new Intent(context, ViewSubscribeActivity.class);
		context.startActivity(intent);

	}

	/**
	 * Does nothing without a current account. A new task starts only when none exists or the
	 * previous one is not RUNNING, so repeated taps during a request are ignored; synchronized
	 * keeps two callers from both passing that check.
	 */
	public final synchronized void subscribe(Context context, Subscribe subscribe) {

		Account accountFromPool = AccountProxy.getInstance().getCurrentAccount();

		if (accountFromPool != null) {
			if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
				task = new SubscribeTask(accountFromPool.getAccessToken(), subscribe.getId());
				task.setProgress(new CustomDialogProgress(context, getString(2131231533)));
				task.setCallback(new SubscribeCallback(this, accountFromPool, subscribe));
				task.execute();
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		/**
		 * 换上自定义标题
		 */
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams customParams = new ActionBar.LayoutParams(0);

		View actionbarLayout = LayoutInflater.from(this).inflate(2130968714, null);
		((TextView) actionbarLayout.findViewById(2131690169)).setText(2131231341);
		actionbarLayout.findViewById(2131689813).setBackgroundResource(2130838111);
		actionbarLayout.findViewById(2131689813).setOnClickListener(this);

		actionBar.setCustomView(actionbarLayout, customParams);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}

		// The view lookups below depend on this layout being set first.
		setContentView(2130968687);

		headImage = (RoundedImageView) findViewById(2131689922);
		verifyIcon = (ImageView) findViewById(2131689923);
		nameView = (TextView) findViewById(2131689925);
		descriptionView = (TextView) findViewById(2131689927);
		subscribeButton = (Button) findViewById(2131690089);

	}

	@Override
	public void onClick(View v) {
		// Only the action bar's back button is handled here; the subscribe button has its own
		// listener.
		switch (v.getId()) {
		case 2131689813:
			finish();
			break;
		}
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();

		// subscribe stays null when nothing was stored under "key_subscribe"; the user gets a
		// toast and the screen closes before any view is filled.
		if (subscribe == null) {
			ToastUtil.show(this, getString(2131231713));
			finish();
			return;
		}

		// 头像
		ImageLoader.getInstance().displayImage(subscribe.getHeadPortrait(), headImage);

		// The verify icon shows only when the verify string is non-empty.
		if (!TextUtils.isEmpty(subscribe.getVerify())) {
			verifyIcon.setVisibility(View.VISIBLE);
		} else {
			verifyIcon.setVisibility(View.GONE);
		}
		nameView.setText(subscribe.getSubscribeName());
		descriptionView.setText(subscribe.getSubscribeDescription());

		subscribeButton.setOnClickListener(new OnSubscribeListener(this));
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Must run before postInitUI, which reads subscribe.
		if (TemporaryData.containsKey("key_subscribe")) {
			subscribe = (Subscribe) TemporaryData.get("key_subscribe");
		}
	}
}
