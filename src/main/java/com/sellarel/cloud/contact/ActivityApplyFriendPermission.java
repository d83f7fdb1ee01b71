/*
 * Sends a request to a contact for one permission type, with an optional reason. start stores the
 * type and the person in TemporaryData; preLoadData restores them from there, or from the saved
 * bundle on recreation, and closes the screen if no person is found. postInitUI submits a request
 * at once even with an empty reason; after that, the apply button submits only a non-empty reason.
 * While the screen is registered with PropertyCenter, a "perm_response" push with content closes
 * it.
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
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.widget.CleanableEditText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 关注权限申请（发送申请）.
 */
public class ActivityApplyFriendPermission extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

	private Button confirmButton;
	private CleanableEditText reasonInput;
	ContactPerson contactPerson;
	private String permType;

	/**
	 * @param context
	 * @param parameter
	 *            [0] 权限类型, [1] ContactPerson
	 */
	public static void start(Context context, Object... parameter) {
		// parameter[0] must be a String, since preLoadData casts it, and parameter[1] a
		// ContactPerson; fewer than two arguments throws ArrayIndexOutOfBoundsException.
		TemporaryData.save("type_perm", parameter[0]);
		TemporaryData.save(ContactPerson.class.getName(), parameter[1]);
		Intent intent = new Intent(context, ActivityApplyFriendPermission.class);
		context.startActivity(intent);
	}

	/**
	 * With ignoreEmpty true the request goes out even with a blank reason; with false it needs
	 * non-empty trimmed text.
	 */
	private void submitRequest(boolean ignoreEmpty) {
		ContactCacheController controller = (ContactCacheController) AppContext.getInstance().getCacheController();
		String reason = reasonInput.getText().toString().trim();
		if (!TextUtils.isEmpty(reason) || ignoreEmpty) {
			// The same reason string goes to the controller and to the callback.
			controller.applyPermission(contactPerson, permType, reason, new PermissionRequestCallback(this, reason));
		}
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(0);
		View customActionBar = LayoutInflater.from(this).inflate(R.layout.view_common_actionbar, null);
		TextView textTitle = (TextView) customActionBar.findViewById(R.id.text_actionbar_title);
		ImageButton imageLeft = (ImageButton) customActionBar.findViewById(R.id.imgBtn_actionbar_left);

		imageLeft.setImageResource(R.drawable.background_image_back);
		imageLeft.setOnClickListener(this);

		String value = permType;
		// TextUtils.equals handles a null permType; any unknown or null type leaves the title
		// empty.
		if (TextUtils.equals(value, "allowtest")) {
			textTitle.setText(getString(R.string.apply_perm_allowtest));
		} else if (TextUtils.equals(value, "allowview")) {
			textTitle.setText(getString(R.string.apply_perm_allowview));
		} else if (TextUtils.equals(value, "allowedit")) {
			textTitle.setText(getString(R.string.apply_perm_allowedit));
		} else {
			textTitle.setText(null);
		}

		actionBar.setCustomView(customActionBar, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
			toolbar.setContentInsetsAbsolute(0, 0);
		}

		setContentView(R.layout.activity_apply_friend_permission);
	}

	@Override
	protected void initUI() {
		super.initUI();
		confirmButton = (Button) findViewById(R.id.apply_button);
		reasonInput = (CleanableEditText) findViewById(R.id.reason_input);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// A fresh launch reads TemporaryData; recreation reads the bundle keys written in
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			if (TemporaryData.containsKey(ContactPerson.class.getName())) {
				contactPerson = (ContactPerson) TemporaryData.get(ContactPerson.class.getName());
			}

			if (TemporaryData.containsKey("type_perm")) {
				permType = (String) TemporaryData.get("type_perm");
			}
		} else {
			contactPerson = (ContactPerson) savedInstanceState.getParcelable(ContactPerson.class.getName());
			permType = savedInstanceState.getString("type_perm");
		}
		// 如果上述数据缺失的话，直接条回即可。
		if (contactPerson == null) {
			// Without a person there is no one to request from, so the screen closes.
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(ContactPerson.class.getName(), contactPerson);
		outState.putString("type_perm", permType);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		// The first request is sent on open regardless of the reason field, before the button gets
		// its listener.
		submitRequest(true);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here lets a push close the screen while it is running.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_actionbar_left: {
			ActivityApplyFriendPermission.this.finish();
			break;
		}
		case R.id.apply_button: {
			submitRequest(false);
			break;
		}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only refresh events are handled; their new value is cast to CloudPush. The screen closes
		// only for a "perm_response" push whose content is not empty.
		if (event.getPropertyName().equals("property_refresh_notify")) {
			CloudPush push = (CloudPush) event.getNewValue();
			if (push != null && TextUtils.equals(push.getType(), "perm_response")) {
				String content = push.getContent();
				if (!TextUtils.isEmpty(content)) {
					finish();
				}
			}
		}
	}

}
