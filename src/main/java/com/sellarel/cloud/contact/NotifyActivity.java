/*
 * Lists notification messages for the current account and refreshes them on demand. preLoadData
 * builds a NotifyController and an adapter over the controller's NotifyMessageList cache; initUI
 * puts that adapter on the list, and postInitUI starts a refresh. Between onStart and onStop the
 * adapter observes the controller, and a "property_refresh_notify" event triggers another refresh.
 * onDestroy unregisters the controller from the SessionController.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.NotifyMessageAdapter;
import com.sellarel.cloud.contact.cache.NotifyMessageList;
import com.sellarel.cloud.contact.controller.NotifyController;
import com.sellarel.framework.data.controller.SessionController;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 显示通知。
 * 
 */
public class NotifyActivity extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

	/**
	 * A new controller is created for each activity in preLoadData and given the current account.
	 */
	NotifyController notifyController;
	private NotifyMessageAdapter messageAdapter;

	private ListView messageList;

	/**
	 * 交给控制器处理该通知消息。
	 */
	void processMessage(NotifyMessage message) {
		getApplicationContext();
		// The controller does the work, and the callback is given this activity.
		notifyController.processMessage(message, new NotifyMessageCallback(this));
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initUI() {
		ActionBar actionBar = getSupportActionBar();
		// The single-argument LayoutParams sets only the gravity, here 0, and leaves the size at
		// wrap content.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(0);
		View titleView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_custom2, null);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setOnClickListener(this);
		ImageButton leftButton = (ImageButton) titleView.findViewById(R.id.nav_left_imgbtn);
		leftButton.setImageResource(R.drawable.lefterback);
		leftButton.setOnClickListener(this);
		title.setText(getResources().getString(R.string.notice_));
		actionBar.setCustomView(titleView, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
		setContentView(R.layout.activity_general_notification);
		messageList = (ListView) findViewById(R.id.messageList);
		// messageAdapter must already exist, so preLoadData has to run before initUI.
		messageList.setAdapter(messageAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_imgbtn:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the session controller the NotifyController built in preLoadData.
		SessionController.getInstance().unregisterController(notifyController);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both registrations are undone in onStop, so controller updates and refresh events reach
		// the list only while the screen is started.
		notifyController.addObserver(messageAdapter);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		notifyController.deleteObserver(messageAdapter);
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	protected void postInitUI() {
		// The first refresh runs once the list and its adapter are in place.
		notifyController.refresh(null, null);
		messageList.setOnItemLongClickListener(new NotifyItemLongClickListener(this));
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		notifyController = new NotifyController();
		notifyController.setAccount(AccountProxy.getInstance().getCurrentAccount());
		messageAdapter = new NotifyMessageAdapter(this);
		messageAdapter.setMessages((NotifyMessageList) notifyController.getCache());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any other property name is ignored.
		if (evt.getPropertyName().equals("property_refresh_notify")) {
			notifyController.refresh(null, null);
		}
	}

}
