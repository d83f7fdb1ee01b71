/*
 * Shows the management screen for one subscription: a custom action bar with its name, an
 * expandable member list with a letter index bar, and tappable header rows built from two resource
 * arrays. The Subscribe object comes from TemporaryData under the key that onSaveInstanceState
 * writes back. preLoadData reads it, and initUI and the load tasks then use it. preLoadData must
 * run before initUI, which reads the subscription name, and initUI before postInitUI, which uses
 * the list view and index bar it finds. Chat sessions reload on resume and whenever PropertyCenter
 * reports the chat refresh property, and the listener added in preLoadData is removed in
 * onDestroy.
 */
package com.sellarel.cloud.subscribe.patch;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.SubscribeLoadTask;
import com.sellarel.cloud.base.task.SubscribeMembersTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.MessageSessionCache;
import com.sellarel.cloud.contact.sort.IndexMode;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.data.bean.java.ContactTag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class SubscribeAdminActivity extends BasePermissionActivity implements
		View.OnClickListener, PropertyChangeListener {

	/*************************** 数据 *****************************/
	private Account account = AccountProxy.getInstance().getCurrentAccount();
	ExpandableListView expandableListView;
	SubscribeAdminExpandLvAdapter adapter;
	Subscribe subscribe;
	List<ContactPerson> contactPersons;
	private long subscribeId;
	private List<ContactTag> contactTags;
	/**
	 * One inflated view per tag, in tag order; refreshChatHeader always writes into the first one.
	 */
	List<View> headerViews = new ArrayList<View>();
	private AssortView assortView;

	private TypedArray typedArray;
	/**
	 * Filled in postInitUI; refreshChatHeader reads index 0, so it can only run after that.
	 */
	String[] tagTitles;

	/**
	 * Expands each group the adapter reports at the time of the call, and does nothing while the
	 * list view or the adapter is still null.
	 */
	final void expandAllGroups() {
		// 展开所有的内容
		if (expandableListView != null && adapter != null) {
			int count = adapter.getGroupCount();
			for (int position = 0; position < count; position++)
				expandableListView.expandGroup(position);
		}
	}

	/**
	 * Rebuilds headerViews from scratch, inflating one row per tag with the list as parent for
	 * layout params but without attaching it; postInitUI adds the rows to the list afterwards.
	 */
	private void addTagHeaders(List<ContactTag> firstScreenTags) {
		headerViews.clear();
		// 设置标签数据
		for (ContactTag ctag : firstScreenTags) {
			// 将当前导航内容加载到ViewGroup
			View contentView = LayoutInflater.from(this).inflate(
					2130969002, expandableListView, false);

			TextView tv_title = (TextView) contentView
					.findViewById(2131691222);
			RoundedImageView iv_icon = (RoundedImageView) contentView
					.findViewById(2131691221);
			tv_title.setText(ctag.getTagTitle());
			iv_icon.setImageResource(ctag.getTagResID());

			headerViews.add(contentView);
		}
	}

	/**
	 * 刷新聊天列表。
	 */
	private void refreshChatSessions() {
		SubscribeLoadTask task = new SubscribeLoadTask(4098, subscribe);
		task.setListener(new SessionsLoadCallback(this));
		task.execute();
	}

	/**
	 * 在第一个页眉的标题后显示会话数量。
	 */
	static void refreshChatHeader(SubscribeAdminActivity activity) {
		List<MessageSession> sessions = MessageSessionCache.getSessions(
				AccountProxy.getInstance().getCurrentAccount(),
				activity.subscribe);
		int count;
		if (sessions != null) {
			count = sessions.size();
		} else {
			count = 0;
		}
		if (activity.headerViews != null) {
			TextView tv_title = (TextView) activity.headerViews.get(0)
					.findViewById(2131691222);
			StringBuilder builder = new StringBuilder();
			builder.append(activity.tagTitles[0]);
			if (count > 0) {
				builder.append("(");
				builder.append(count);
				builder.append(")");
			}
			tv_title.setText(builder.toString());
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		// 取代原来的ActionBar
		ActionBar actionBar = getSupportActionBar();
		// The single argument is the gravity, here 0.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				0);
		View customNav = LayoutInflater.from(this).inflate(
				2130968713, null);

		// 设置Actionbar标题
		TextView tv_title = (TextView) customNav.findViewById(2131690169);
		tv_title.setText(subscribe.getSubscribeName());

		ImageButton backButton = (ImageButton) customNav
				.findViewById(2131689813);
		backButton.setImageResource(2130838111);
		backButton.setOnClickListener(this);

		// 显示定制导航
		actionBar.setCustomView(customNav, layoutParams);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		setContentView(2130968686);

		expandableListView = (ExpandableListView) findViewById(2131689913);
		assortView = (AssortView) findViewById(2131689914);

		assortView.setIndexMode(IndexMode.LETTERS);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131689813:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshChatSessions();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the subscription where preLoadData looks for it, so a recreated activity restores
		// it from TemporaryData rather than from the Bundle.
		TemporaryData.save("key_bundle_subscribe", subscribe);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		typedArray = getResources().obtainTypedArray(2131296290);
		tagTitles = getResources().getStringArray(2131296289);
		// Tags are built only once per instance: the title at index i is paired with the resource
		// id at the same index of the typed array, or 0 when that entry has none, and i becomes
		// its order.
		if (contactTags == null) {
			contactTags = new ArrayList<ContactTag>();
			for (int i = 0; i < tagTitles.length; i++) {
				ContactTag tag = new ContactTag();
				tag.setTagTitle(tagTitles[i]);
				tag.setTagResID(typedArray.getResourceId(i, 0));
				tag.setTagOrder(i);
				contactTags.add(tag);
			}
		}

		// 初始化标签数据，在标签数据的基础上，设置相应的标签布局
		typedArray.recycle();

		addTagHeaders(contactTags);

		// Listeners are matched to headers by position, so this list needs one entry for each
		// header view.
		List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();

		// 初始化页眉点击事件。
		clickListeners.add(new ChatHeaderClickListener(this));

		if (headerViews.size() > 0) {
			int count = 0;
			for (View view : headerViews) {
				view.setOnClickListener(clickListeners.get(count));
				// Headers are added before setAdapter below, which older ListView versions
				// require.
				expandableListView.addHeaderView(view);
				count++;
			}
		}

		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null);

		expandableListView.setOnGroupClickListener(new GroupClickListener(this));
		expandableListView.setOnChildClickListener(new ChildClickListener(this));

		expandAllGroups();

		assortView.setListener(new AssortListener(this));

		Account account = AccountProxy.getInstance().getCurrentAccount();
		// The member task takes the current account's access token and the id read in preLoadData,
		// and MembersLoadCallback also receives the account.
		SubscribeMembersTask task = new SubscribeMembersTask(account.getAccessToken(), subscribeId);
		task.setCallback(new MembersLoadCallback(this, account));
		task.execute();

		refreshChatSessions();

	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		adapter = new SubscribeAdminExpandLvAdapter(this);

		// The subscription must already be stored under this key before launch, since initUI reads
		// its name.
		if (TemporaryData.containsKey("key_bundle_subscribe")) {
			subscribe = (Subscribe) TemporaryData
					.get("key_bundle_subscribe");
			subscribeId = subscribe.getId().intValue();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only this property name triggers a reload; other PropertyCenter events are ignored.
		if (TextUtils.equals("property_refresh_subscribe_chat",
				event.getPropertyName())) {
			refreshChatSessions();
		}
	}

}
