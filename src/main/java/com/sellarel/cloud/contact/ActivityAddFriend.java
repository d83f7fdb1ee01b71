/*
 * Handles the add-friend screen. A phone number typed or searched is checked for network and
 * format, then looked up on the server through AccountTask.queryPerson, with PhoneSearchCallback
 * handling the reply. Other buttons open the phone-friends list or the manual create screen.
 * onStop cancels any background task and releases the card reader. Two static helpers show a
 * scanner confirmation dialog and store the connected reader's device in preferences. postInitUI
 * attaches listeners to the views that initUI looks up, so it relies on initUI having run first.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.task.AccountTask;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.widget.CustomDialogProgressWithImage;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.PreferenceUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.background.card.CardService;
import com.sellarel.mcloud.background.idcard.IdCardInfo;
import com.sellarel.mcloud.background.util.BackgroundTaskUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.CleanableEditText;

import java.util.List;

/**
 * “添加好友”界面逻辑控制。
 */
public class ActivityAddFriend extends BasePermissionActivity implements View.OnClickListener {

	private ContactCacheController contactController;
	private Account account;

	@Override
	protected void initUI() {
		super.initUI();
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		// Layout params with gravity 0 are applied to the custom action bar view below.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(0);
		View customActionBar = LayoutInflater.from(this).inflate(R.layout.view_common_actionbar, null);
		TextView textTitle = (TextView) customActionBar.findViewById(R.id.text_actionbar_title);
		ImageButton imageLeft = (ImageButton) customActionBar.findViewById(R.id.imgBtn_actionbar_left);

		textTitle.setText(getString(R.string.add_friend));
		imageLeft.setImageResource(R.drawable.background_image_back);
		imageLeft.setOnClickListener(this);

		actionBar.setCustomView(customActionBar, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// When the custom view's parent is a Toolbar, its content insets are zeroed so the custom
		// bar spans the full width; the cast assumes that parent type.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
			toolbar.setContentInsetsAbsolute(0, 0);
		}

		setContentView(R.layout.activity_add_friend);
		phoneInput = (CleanableEditText) findViewById(R.id.phone_input);
		phoneFriendsButton = (LinearLayout) findViewById(R.id.phone_friends_button);
		createFriendButton = (LinearLayout) findViewById(R.id.create_friend_button);
		searchButton = (ImageView) findViewById(R.id.phone_search);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// The cache controller is cast to ContactCacheController, because its contact cache is
		// used in checkAndAddPhone.
		contactController = (ContactCacheController) AppContext.getInstance().getCacheController();

		account = AccountProxy.getInstance().getAccount();
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		phoneFriendsButton.setOnClickListener(this);
		createFriendButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		phoneInput.setOnEditorActionListener(new PhoneEditorActionListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_actionbar_left:
			finish();
			break;
		case R.id.phone_search:
			// The text is trimmed so that leading or trailing spaces do not fail the phone-number
			// check.
			checkAndAddPhone(phoneInput.getText().toString().trim());
			break;
		case R.id.phone_friends_button:
			ActivityListPhoneFriendState.start(this);
			break;
		case R.id.create_friend_button:
			ActivityCreateFriend.startWithPhone(this, null, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the screen becomes visible, the three entries are shown again and the hint
		// texts are reset.
		findViewById(R.id.phone_friends_button).setVisibility(View.VISIBLE);
		findViewById(R.id.create_friend_button).setVisibility(View.VISIBLE);
		findViewById(R.id.space_create_friend).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.title_hint)).setHint(R.string.add_friend_tips);
		((TextView) findViewById(R.id.phone_input)).setHint(R.string.phone_number);
	}

	@Override
	protected void onStop() {
		// Each resource is released and then nulled, so a later onStop finds null and does not
		// cancel the task or uninit the reader a second time.
		if (backgroundTask != null)
			backgroundTask.cancel();
		backgroundTask = null;
		if (cardReader != null)
			cardReader.uninit(this);
		cardReader = null;
		super.onStop();
	}

	IdCardInfo scannerListener;
	BackgroundTaskUtil backgroundTask;
	CardService cardReader;
	LinearLayout phoneFriendsButton;
	LinearLayout createFriendButton;
	ImageView searchButton;
	CleanableEditText phoneInput;

	String cardNumber = null;
	String defaultNickname = "";
	int pendingType;
	String avatarUrl;

	/**
	 * The handler is built with this activity, so any messages it gets are handled against this
	 * screen.
	 */
	Handler handler = new AddFriendHandler(this);

	void checkAndAddPhone(String phone) {

		// Offline input stops here with a toast, before any validation or lookup.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, getString(R.string.network_not_work));
			return;
		}

		// Only a valid phone number goes on; anything else stops here with the format hint.
		if (!AccountValidator.isPhoneNumber(phone)) {

			ToastUtil.show(this, getString(R.string.phone_error_hint));
			return;
		}
		ContactPerson person = new ContactPerson();
		person.setPhone(phone);
		person.setBelongAccount(account);
		// Later steps use the phone as the bean returns it after setPhone, not the raw argument.
		phone = person.getPhone();
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			// 根据手机号从服务器获取用户信息
			CustomDialogProgressWithImage dialog = new CustomDialogProgressWithImage(this, getString(R.string.loading),
					getResources().getDrawable(R.drawable.gagua_loading));
			// The dialog is passed with the query, and PhoneSearchCallback receives both this
			// activity and the phone to act on the server's answer.
			AccountTask.queryPerson(phone, dialog, new PhoneSearchCallback(this, phone));
		} else if (!TextUtils.isEmpty(phone)) {
			if (AccountValidator.isPhoneNumber(phone) || AccountValidator.isEmail(phone)) {
				// For a phone number, which is not an email, this condition is always true, so the
				// local duplicate check runs.
				if (!AccountValidator.isEmail(phone) || NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					ContactCache cache = (ContactCache) contactController.getCache();
					List<ContactPerson> list = cache.snapshot();
					ContactPerson existing = null;
					// A linear scan by exact phone text; the first matching contact wins.
					for (ContactPerson cp : list) {
						if (TextUtils.equals(cp.getPhone(), phone)) {
							existing = cp;
							break;
						}
					}
					if (existing != null) {
						// The phone is inserted into the "already exists" message through
						// String.format.
						ToastUtil.show(getApplicationContext(), String.format(getString(R.string.add_friend_already_exists), phone));
					} else {
						Intent intent = new Intent(this, ActivityCreateFriend.class);
						intent.putExtra("phone", phone);
						// The nickname comes from the input's tag and may be null.
						intent.putExtra("nickname", (String) phoneInput.getTag());
						intent.putExtra("avatar", avatarUrl);
						startActivity(intent);
						// The screen finishes after launching creation, so going back skips past
						// it.
						finish();
					}
				} else {
					ToastUtil.show(getApplicationContext(), getString(R.string.network_required));
				}

			} else {
				ToastUtil.show(getApplicationContext(), getString(R.string.phone_error_hint));
			}

		}
	}

	/**
	 * The confirm button hands the device to ScannerConfirmListener; cancel goes to
	 * DialogCancelListener.
	 */
	static void showScannerDialog(ActivityAddFriend activity, String device) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.dialog_scanner_title));
		builder.setMessage(activity.getString(R.string.dialog_scanner_message));
		builder.setNeutralButton(activity.getString(R.string.dialog_scanner_confirm),
				new ScannerConfirmListener(activity, device));
		builder.setNegativeButton(activity.getString(R.string.action_cancel), new DialogCancelListener(activity));
		builder.show();
	}

	// 保存读卡器并记录连接成功
	static void onScannerConnected(ActivityAddFriend activity, String device) {
		// The device is stored under the "CVR-SCANNER" preference key, and the log line includes
		// it.
		PreferenceUtil.save(activity, "CVR-SCANNER", device);
		Logger.log(activity.getClass().getSimpleName(),
				"\u8eab\u4efd\u8bc1\u8bfb\u5361\u5668\u8fde\u63a5\uff1a" + device + "\u6210\u529f!");
	}
}
