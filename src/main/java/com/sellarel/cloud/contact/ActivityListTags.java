/*
 * Shows the tags held in the shared contact cache and lets the user start creating a new one.
 * onCreate builds a custom action bar, loads an AdapterListTags from the ContactCacheController's
 * cache and registers the adapter as an observer of that controller. onDestroy unregisters it, so
 * the two calls must stay paired or the controller keeps the finished activity's adapter. The add
 * button opens ActivityChooseFriend only when the cache snapshot is non-empty. showTagDialog
 * builds one confirm dialog per activity on first use and reuses it afterwards.
 */
package com.sellarel.cloud.contact;

import android.app.Dialog;
import android.content.Intent;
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
import com.sellarel.cloud.contact.adapter.AdapterListTags;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialogBuilder;

public class ActivityListTags extends BasePermissionActivity implements OnClickListener {

	private ListView listView;
	AdapterListTags adapter;
	String currentTag;

	Dialog actionDialog;

	String[] tagNames;
	ContactCacheController cacheController;

	// 显示确认对话框，对话框创建后会被复用
	static void showTagDialog(ActivityListTags activity, String title,
			String message, String positiveText, String negativeText) {
		// Only the first call's title, message and button texts are used; later calls show the
		// already built dialog unchanged, so differing texts passed then are ignored.
		if (activity.actionDialog == null) {
			ListTagsDialogCallback callback = new ListTagsDialogCallback(activity);
			activity.actionDialog = new ConfirmDialogBuilder(activity, 1, callback,
					title, message, positiveText, negativeText).create();
		}
		activity.actionDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		LayoutParams lp = new ActionBar.LayoutParams(0);
		View contentView = LayoutInflater.from(ActivityListTags.this).inflate(
				R.layout.custom_actionbar_item, null);
		TextView titleText = (TextView) contentView.findViewById(R.id.title);
		ImageButton backImage = (ImageButton) contentView
				.findViewById(R.id.imgBtn_back);
		backImage.setImageResource(R.drawable.selector_back);
		backImage.setOnClickListener(this);
		ImageButton checkImage = (ImageButton) contentView
				.findViewById(R.id.imgBtn_check);
		checkImage.setImageResource(R.drawable.action_add);
		checkImage.setOnClickListener(this);
		titleText.setText(R.string.title_list_tag);
		bar.setCustomView(contentView, lp);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);

		// The custom view's parent is cast to Toolbar and its absolute insets are zeroed, so the
		// custom layout starts at the left edge instead of after the default content inset.
		if (bar.getCustomView() != null) {
			if (bar.getCustomView() != null && null != bar.getCustomView().getParent()) {
				Toolbar parent = (Toolbar) bar.getCustomView().getParent();
				parent.setContentInsetsAbsolute(0, 0);
			}
		}

		setContentView(R.layout.activity_list_tags);
		listView = (ListView) findViewById(R.id.list_tags);
		cacheController = (ContactCacheController) AppContext.getInstance()
				.getCacheController();
		if (adapter == null) {
			adapter = new AdapterListTags(this);
			// With no controller the list stays empty and no observer is registered; onDestroy
			// checks the same condition before unregistering.
			if (null != cacheController) {
				adapter.loadTags((ContactCache) cacheController.getCache());
				cacheController.addObserver(adapter);
			}
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		listView.setOnItemLongClickListener(new ContactItemLongClickListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.imgBtn_check:
			// 如果当前档案中含有数据。
			if (((ContactCache) cacheController.getCache())
					.snapshot().size() > 0) {
				// Reached only when the snapshot has at least one entry; with zero entries a toast
				// asks the user to create data first instead.
				Intent intent = new Intent();
				intent.setClass(ActivityListTags.this,
						ActivityChooseFriend.class);
				startActivity(intent);
			} else {
				ToastUtil.show(getApplicationContext(),
						getString(R.string.toast_tag_create_first));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Uses the controller captured in onCreate, so the observer removed here is the one added
		// there.
		if (null != cacheController) {
			cacheController.deleteObserver(adapter);
		}
		super.onDestroy();
	}

}
