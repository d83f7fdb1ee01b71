/*
 * Shows one person's details and sends a friend request for them. start stores the person in
 * TemporaryData; preLoadData reads it back, or falls back to the saved instance state, and fills
 * the views through bindData. postInitUI queries the server again by the person's phone, with
 * ContactQueryCallback handling the reply. The confirm button builds a fresh ContactPerson from
 * the shown one and passes it to ContactCacheController.applyFriend with ApplyFriendCallback.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.AccountTask;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.widget.CustomDialogProgressWithImage;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * 申请用户详细信息界面.
 */
public class ActivityApplyFriendDetail extends BasePermissionActivity implements View.OnClickListener {

	private RoundedImageView avatarView;
	private TextView nicknameView;
	private TextView ageView;
	private ImageView genderView;
	private Button confirmButton;
	private ContactCacheController contactController;

	private Account account;
	ContactPerson contactPerson;

	public static void start(Context context, ContactPerson person) {
		// The person travels through TemporaryData instead of Intent extras, so preLoadData must
		// read the same "key_contact_person" key.
		TemporaryData.save("key_contact_person", person);
		Intent intent = new Intent(context, ActivityApplyFriendDetail.class);
		context.startActivity(intent);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// The layout is set first because the view lookups below in this method need it.
		setContentView(R.layout.activity_apply_friend_detail);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(0);
		// Calling inflate with a non-null root attaches the layout to that new LinearLayout and
		// returns the LinearLayout, so customActionBar is a wrapper; findViewById still finds the
		// children inside it.
		View customActionBar = LayoutInflater.from(this).inflate(R.layout.view_common_actionbar, new LinearLayout(this));
		TextView textTitle = (TextView) customActionBar.findViewById(R.id.text_actionbar_title);
		ImageButton imageLeft = (ImageButton) customActionBar.findViewById(R.id.imgBtn_actionbar_left);

		textTitle.setText(R.string.add_friend_detail);
		imageLeft.setImageResource(R.drawable.background_image_back);
		imageLeft.setOnClickListener(this);

		actionBar.setCustomView(customActionBar, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// When the custom view sits in a Toolbar, its insets are zeroed so the bar fills the
		// width.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
			toolbar.setContentInsetsAbsolute(0, 0);
		}

		contactController = (ContactCacheController) AppContext.getInstance().getCacheController();
		account = AccountProxy.getInstance().getAccount();
		// TemporaryData takes priority; the saved bundle is used only when that key is absent
		// there.
		if (TemporaryData.containsKey("key_contact_person")) {
			contactPerson = (ContactPerson) TemporaryData.get("key_contact_person");
		} else {
			if (savedInstanceState != null && savedInstanceState.containsKey("key_contact_person")) {
				contactPerson = (ContactPerson) savedInstanceState.get("key_contact_person");
			}
		}

		avatarView = (RoundedImageView) findViewById(R.id.avatar);
		nicknameView = (TextView) findViewById(R.id.nickname);
		ageView = (TextView) findViewById(R.id.age);
		genderView = (ImageView) findViewById(R.id.gender);
		// bindData runs after the four view lookups because it writes into them; it does nothing
		// while contactPerson is null.
		bindData();
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);

	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		CustomDialogProgressWithImage dialog = new CustomDialogProgressWithImage(this, getString(R.string.loading), getResources().getDrawable(R.drawable.gagua_loading));
		// The person is queried again by phone each time postInitUI runs, behind a loading dialog.
		AccountTask.queryPerson(contactPerson.getPhone(), dialog, new ContactQueryCallback(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The person is saved so a recreated activity can restore it when the TemporaryData key is
		// absent.
		outState.putParcelable("key_contact_person", contactPerson);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_actionbar_left: {
			ActivityApplyFriendDetail.this.finish();
			break;
		}
		case R.id.confirm_button: {
			if (contactPerson != null) {
				// A new bean is sent instead of the shown one. Its phone falls back to the email
				// when the phone is empty, so that field carries whichever identifier exists.
				ContactPerson person = new ContactPerson();
				person.setPhone(contactPerson.getPhone());
				if (TextUtils.isEmpty(contactPerson.getPhone())) {
					person.setPhone(contactPerson.getEmail());
				}
				// The person's nickname becomes the remark on the request.
				person.setRemark(contactPerson.getNickname());
				person.setLocation(contactPerson.getLocation());
				person.setHeadPortraits(contactPerson.getHeadPortraits());
				person.setGender(contactPerson.getGender());
				person.setBelongAccount(account);
				person.setIDCard(contactPerson.getIDCard());
				// With no controller, no request is sent and nothing is shown to the user.
				if (contactController != null) {
					contactController.applyFriend(this, person, null, true, new ApplyFriendCallback(this));
				}
			}
			break;
		}
		}

	}

	void bindData() {
		if (contactPerson != null) {
			nicknameView.setText(contactPerson.getNickname());
			ImageLoader.getInstance().displayImage(contactPerson.getDisplayHeadPortraits(), avatarView);
			ageView.setText(contactPerson.getAge() + "");
			// A null gender hides the icon; true selects the male icon and false the female one.
			if (contactPerson.getGender() == null) {
				genderView.setVisibility(View.GONE);
			} else {
				genderView.setBackgroundResource(contactPerson.getGender() ? R.drawable.model_icon_male : R.drawable.model_icon_female);
			}
		}
	}
}
