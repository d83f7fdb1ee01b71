/*
 * Creates or edits a tag and the contacts that carry it. preLoadData reads "key_source" (default 0
 * for a new tag, 1 for an existing one whose name comes from "key_tag") and adds a TagListFragment
 * on a fresh start. preInitUI sets the layout, and initUI builds the action bar; postInitUI
 * prefills the name and wires the delete button for source 1. The check button validates the name,
 * takes the added and deleted contacts from the fragment and saves them through the cache
 * controller. finish is intercepted while the fragment is in delete mode.
 */
package com.sellarel.cloud.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialogBuilder;

import java.util.List;

public class ActivityModifyTag extends BasePermissionActivity
		implements
			OnClickListener {

	private final String logTag = "TagManager";

	private EditText tagEdit;
	private Button actionButton;

	/**
	 * 0 means a new tag and 1 an existing one; other values pass validation but save nothing.
	 */
	private int sourceType = 1;

	String tagName = null;

	Dialog dialog;
	ContactCacheController cacheController = (ContactCacheController) AppContext
			.getInstance().getCacheController();

	private int state = 1;

	/**
	 * Looks only at the first fragment in the manager and returns null when there is none or it is
	 * not a TagListFragment. Callers query it again on each use instead of keeping it.
	 */
	private TagListFragment getTagFragment() {
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		if (fragments == null || fragments.size() == 0) {
			return null;
		}

		if (fragments.get(0) instanceof TagListFragment) {
			return (TagListFragment) fragments.get(0);
		}
		return null;
	}

	private void saveTags(String originName, String finalName,
			List<ContactPerson> addContact, List<ContactPerson> delContact) {
		// Only the added contacts go to saveTag; the deleted list reaches just the
		// TagSaveCallback, along with both names and the added list.
		cacheController.saveTag(originName, finalName, addContact, new TagSaveCallback(this, delContact, originName, addContact, finalName));
	}

	@Override
	public void finish() {
		// While the fragment is in delete mode, back or finish leaves that mode and keeps the
		// activity open; otherwise the activity closes with a fade transition.
		if (getTagFragment() != null
				&& getTagFragment().getMode() == TagEditMode.DEL) {
			getTagFragment().exitDeleteMode();
			return;
		}

		// 如果不是删除状态，直接退出。
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void initUI() {

		// 给Activity定制actionbar
		ActionBar bar = getSupportActionBar();
		LayoutParams lp = new ActionBar.LayoutParams(0);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar_item, null);
		TextView titleText = (TextView) contentView.findViewById(R.id.title);
		ImageButton backImage = (ImageButton) contentView
				.findViewById(R.id.imgBtn_back);
		backImage.setImageResource(R.drawable.selector_back);
		backImage.setOnClickListener(this);
		ImageButton checkImage = (ImageButton) contentView
				.findViewById(R.id.imgBtn_check);
		checkImage.setImageResource(R.drawable.ic_action_done);
		checkImage.setOnClickListener(this);
		titleText.setText(R.string.title_list_tag);
		bar.setCustomView(contentView, lp);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);
		if (bar.getCustomView() != null) {
			if (bar.getCustomView() != null && null != bar.getCustomView().getParent()) {
				Toolbar parent = (Toolbar) bar.getCustomView().getParent();
				parent.setContentInsetsAbsolute(0, 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBtn_back :
				finish();
				break;
			case R.id.imgBtn_check :
				// 如果返回值为空或其他，直接退出.
				if (getTagFragment() == null) {
					break;
				}

				if (!getTagFragment().canSubmit()) {
					break;
				}

				String tag = tagEdit.getText().toString();
				// An empty name gives 10070, and a name longer than 16 by
				// AccountValidator.getLength gives 10072. Otherwise the result is 0 if
				// isValidTagName accepts the name, or 10071. For example, a 17-unit name yields
				// 10072, and 10070 falls to the default branch's empty-name toast.
				int result = TextUtils.isEmpty(tag) ? 10070 : AccountValidator
						.getLength(tag) <= 16 ? AccountValidator.isValidTagName(tag) ? 0 : 10071 : 10072;

				switch (result) {
					case 0 :
						if (getTagFragment() != null) {
							List<ContactPerson> addContact = getTagFragment()
									.getAddedContacts();
							List<ContactPerson> delContact = getTagFragment()
									.getDeletedContacts();
							if (AppConfig.isDebug) {
								Logger.debug(logTag,
										"提交时：" + "add:" + addContact.size());
								Logger.debug(logTag,
										"提交时：" + "del:" + delContact.size());
							}
							// 如果Add<=0，那么当前操作没意义.
							if (addContact.isEmpty()) {
								// A save with no added contacts is skipped, so the toast's format
								// argument is always 0 here; getAddedContacts must not return null
								// since isEmpty is called on it.
								ToastUtil.show(
										getApplicationContext(),
										String.format(
												getString(R.string.toast_save_tag_ignore),
												addContact.size()));
								break;
							}

							// A new tag is refused when the cache already holds that name; source
							// 1 saves without this duplicate check.
							if (sourceType == 0) {
								if (TextUtils.isEmpty(tag)
										? false
										: ((ContactCache) cacheController.getCache())
												.hasTag(tag)) {
									ToastUtil
											.show(getApplicationContext(),
													getString(R.string.toast_owner_tag_name));
									break;
								}

								saveTags(tagName, tag, addContact, delContact);
							} else if (sourceType == 1) {
								saveTags(tagName, tag, addContact, delContact);
							}
						}
						break;
					case 10071 :
						ToastUtil
								.show(getApplicationContext(),
										getString(R.string.error_tag_name_invalid));
						break;
					case 10072 :
						ToastUtil
								.show(getApplicationContext(),
										getString(R.string.error_tag_name_length_overload));
						break;
					default :
						ToastUtil
								.show(getApplicationContext(),
										getString(R.string.error_tag_name_emtpy));
						break;
				}
				break;
			case R.id.fmt_actionbtn :
				String title = getString(R.string.del_tag);
				String message = getString(R.string.tip_message_del_tag);
				String positiveText = getString(R.string.fmt_btn_confirm);
				String negativeText = getString(R.string.fmt_btn_cancel);

				// The confirm dialog is built once and reused; this button only gets this listener
				// when sourceType is 1.
				if (dialog == null) {

					TagDeleteCallback callback = new TagDeleteCallback(this);
					dialog = new ConfirmDialogBuilder(this,
							1, callback,
							title, message, positiveText,
							negativeText).create();
				}

				dialog.show();

				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the fragment is refreshed; sourceType and tagName keep the values read from the
		// launching intent.
		if (getTagFragment() != null) {
			getTagFragment().refresh();
		}
	}

	@Override
	protected void postInitUI() {
		if (sourceType == 1) {
			this.tagEdit.setText(tagName);

			this.actionButton.setVisibility(View.VISIBLE);
			this.actionButton.setOnClickListener(this);
		}

		this.tagEdit.setOnEditorActionListener(new TagEditorActionListener(this));
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		setContentView(R.layout.activity_modify_tag);

		tagEdit = (EditText) findViewById(R.id.tp_edittext);
		actionButton = (Button) findViewById(R.id.fmt_actionbtn);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		sourceType = getIntent().getIntExtra("key_source", 0);
		if (sourceType == 1) {
			tagName = getIntent().getStringExtra("key_tag");
		}

		// On recreation the FragmentManager restores the fragment itself, so adding it again would
		// place a second one in tp_listview.
		if (savedInstanceState == null) {
			Fragment fragment = new TagListFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.tp_listview, fragment);
			fragmentTransaction.commit();
		}
	}
}
