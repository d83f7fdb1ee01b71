/*
 * Lists contacts that are not yet synchronized and lets the user upload all of them at once. The
 * adapter is loaded from the contact cache once in onCreate. The adapter observes the
 * ContactCacheController, and the activity listens on PropertyCenter, only between onStart and
 * onStop, so a stopped screen receives neither. Connection-state and contact-sync property events
 * just redraw the list, and finish announces a contact-list change before closing.
 */
package com.sellarel.cloud.contact;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.AdapterListUnSynchroFriend;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ActivityListUnSynchroFriend extends BasePermissionActivity implements OnClickListener, PropertyChangeListener {

	private ListView listView;
	private AdapterListUnSynchroFriend adapter;
	private ContactCacheController cacheController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		LayoutParams lp = new ActionBar.LayoutParams(0);
		View contentView = LayoutInflater.from(ActivityListUnSynchroFriend.this).inflate(R.layout.custom_actionbar_item, null);
		TextView titleText = (TextView) contentView.findViewById(R.id.title);
		ImageButton backImage = (ImageButton) contentView.findViewById(R.id.imgBtn_back);
		backImage.setImageResource(R.drawable.selector_back);
		backImage.setOnClickListener(this);
		ImageButton checkImage = (ImageButton) contentView.findViewById(R.id.imgBtn_check);
		checkImage.setImageResource(android.R.drawable.ic_menu_upload);
		checkImage.setOnClickListener(this);
		titleText.setText(R.string.title_list_u_friend);
		bar.setCustomView(contentView, lp);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);

		if (bar.getCustomView() != null) {
			if (bar.getCustomView() != null && null != bar.getCustomView().getParent()) {
				Toolbar parent = (Toolbar) bar.getCustomView().getParent();
				parent.setContentInsetsAbsolute(0, 0);
			}
		}

		setContentView(R.layout.activity_list_friends);
		listView = (ListView) this.findViewById(R.id.list_friends);
		cacheController = (ContactCacheController) AppContext.getInstance().getCacheController();

		if (adapter == null) {
			adapter = new AdapterListUnSynchroFriend(this);
			if (null != cacheController) {
				// The list's initial contents come from this one load; with no controller the list
				// stays empty.
				adapter.loadContacts((ContactCache) cacheController.getCache());
			}
		}
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registered here and removed in onStop, so the adapter and this listener are detached
		// while the activity is not visible; the two methods must stay paired.
		if (null != cacheController) {
			cacheController.addObserver(adapter);
		}

		PropertyCenter.getInstance().addPropertyChangeListener(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		if (null != cacheController) {
			cacheController.deleteObserver(adapter);
		}

		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.imgBtn_check:
			// Ignores clicks within clickIntervalMs of the last accepted one. Because
			// lastClickTime starts at -1, the first click always passes; a click 600 ms after it
			// is dropped and one 1200 ms after it passes. A gap of exactly 1000 ms is dropped
			// because the test is strict.
			long clickTime = System.currentTimeMillis();
			if (clickTime - this.lastClickTime > clickIntervalMs) {
				this.lastClickTime = clickTime;

				// Makes one synchroContact call per unsynchronized contact, each with the activity
				// as context; an empty list only shows the all-synced toast.
				if (adapter.getUnsynchroFriends().size() != 0) {
					for (ContactPerson item : adapter.getUnsynchroFriends()) {
						cacheController.synchroContact(this, item, null, true, null);
					}
				} else {
					ToastUtil.show(getApplicationContext(), getString(R.string.toast_all_sync_finished));
				}
			}
			break;
		}
	}

	/**
	 * Declared after onClick but used only by its debounce check.
	 */
	private long lastClickTime = -1;
	private int clickIntervalMs = 1000;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Both property names trigger the same full redraw; any other property name is ignored.
		if (evt.getPropertyName().equals("property_connect_state")) {
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		} else if (evt.getPropertyName().equals("property_contact_sync")) {
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void finish() {
		// 发出联系人列表变更通知.
		PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
		super.finish();
	}

}
