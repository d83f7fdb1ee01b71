/*
 * Shows and edits one contact's settings. The contact is loaded from saved state or TemporaryData,
 * and initUI then shows, hides and fills the rows and check boxes from its fields. Each toggle
 * clones the contact, flips one field on the copy and hands the copy to the contact cache
 * controller with a callback that carries the new value, so contactPerson itself is not changed
 * here. Row clicks open the remark, profile, measurement data, permission and identity screens, or
 * a reused delete confirmation. A "property_cp_detail_refresh" event carrying this contact's id
 * re-runs initUI; the listener is added in onStart and removed in onDestroy.
 */
package com.sellarel.cloud.contact;

import com.sellarel.doctor.R;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialogBuilder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * 显示联系人设置。
 */
public class ActivityViewFriendDetailSetting extends BasePermissionActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, PropertyChangeListener {

	/**
	 * Passes no extras. preLoadData only finds a contact if the caller has already stored it in
	 * TemporaryData under "contact_person_detail"; otherwise the activity finishes at once.
	 */
	public static void start(Context mContext) {
		Intent intent = new Intent(mContext, ActivityViewFriendDetailSetting.class);
		mContext.startActivity(intent);
	}

	/**
	 * These are the setting rows that initUI shows or hides according to network state, request
	 * state and the contact's permission flags.
	 */
	private LinearLayout remarkLayout, profileLayout, subsTypeLayout, gaugeDataLayout, viewPermissionLayout,
			testPermissionLayout, layoutH, layoutI, layoutJ, layoutK, layoutL;

	private TextView remarkText, subsTypeText, viewPermissionText, testPermissionText;

	/**
	 * These boxes mirror the contact's care, upload, view-other, chat and push fields. Their
	 * listeners are attached in postInitUI, and each box's listener is detached in
	 * onCheckedChanged when it is toggled.
	 */
	CheckBox careCheckBox, gaugeCheckBox, viewTypeCheckBox, chatCheckBox, pushCheckBox;

	/**
	 * The delete confirmation is built on the first delete click and shown again on later clicks.
	 */
	Dialog dialog;

	/**
	 * True when the contact's state flag is 2. It selects which set of rows initUI shows.
	 */
	private boolean isRequestState;

	ContactPerson contactPerson;
	ContactCacheController contactCacheController;

	/**
	 * The contact's current identity code, used as the preselected item of the identity dialog.
	 * choiceItems holds that dialog's labels from R.array.subs_types.
	 */
	int subsTypeIndex;
	private String[] choiceItems;

	private Button deleteButton;

	/**
	 * When true, finish broadcasts a detail refresh for this contact. It is set just before the
	 * profile screen is opened.
	 */
	@Deprecated
	private boolean refreshOnFinish = false;

	@Deprecated
	public final void enableRefreshOnFinish() {
		refreshOnFinish = true;
	}

	@Deprecated
	public final void disableRefreshOnFinish() {
		refreshOnFinish = false;
	}

	@Override
	public void finish() {
		// The flag is still false when preLoadData finishes for a missing contact, so
		// contactPerson.getId is not reached with a null contact.
		if (refreshOnFinish) {
			// Any listener on this event re-runs initUI when the id matches, including
			// propertyChange of any instance of this screen.
			PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null,
					contactPerson.getId());
		}
		super.finish();
	}

	@Override
	protected void initUI() {
		super.initUI();
		// layoutK is hidden whichever branch follows.
		layoutK.setVisibility(View.GONE);

		// 如果没有网络，控制显示的内容。
		if (!NetworkUtil.isNetworkAvailable(this)) {
			findViewById(R.id.line2).setVisibility(View.GONE);
			subsTypeLayout.setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
		}

		// Outside request state, only the remark row, the measurement data row and separator line3
		// remain visible; every other row and separator listed here is hidden.
		if (!isRequestState) {
			remarkLayout.setVisibility(View.VISIBLE);
			profileLayout.setVisibility(View.GONE);
			findViewById(R.id.line4).setVisibility(View.GONE);
			layoutI.setVisibility(View.GONE);
			subsTypeLayout.setVisibility(View.GONE);
			layoutK.setVisibility(View.GONE);
			layoutH.setVisibility(View.GONE);
			layoutJ.setVisibility(View.GONE);
			gaugeDataLayout.setVisibility(View.VISIBLE);
			viewPermissionLayout.setVisibility(View.GONE);
			testPermissionLayout.setVisibility(View.GONE);
			findViewById(R.id.line3).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.GONE);
			findViewById(R.id.line9).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line7).setVisibility(View.GONE);
			findViewById(R.id.line10).setVisibility(View.GONE);
			findViewById(R.id.line6).setVisibility(View.GONE);
			findViewById(R.id.line5).setVisibility(View.GONE);
			findViewById(R.id.line8).setVisibility(View.GONE);
			findViewById(R.id.line11).setVisibility(View.GONE);
		} else {
			// In request state the two permission rows and their separators line7 and line10 are
			// hidden before the contact's flags are applied.
			viewPermissionLayout.setVisibility(View.GONE);
			testPermissionLayout.setVisibility(View.GONE);
			findViewById(R.id.line7).setVisibility(View.GONE);
			findViewById(R.id.line10).setVisibility(View.GONE);

			// Without a contact the method returns here, so neither the flag-driven rows nor the
			// texts and check boxes below are filled.
			if (contactPerson == null) {
				return;
			}

			// 是否显示数据
			boolean isAllowGauge = contactPerson.getAllowgaugeFM();
			gaugeDataLayout.setVisibility(isAllowGauge ? View.VISIBLE : View.GONE);
			findViewById(R.id.line3).setVisibility(isAllowGauge ? View.VISIBLE : View.GONE);

			// 是否显示资料
			boolean isAllowEdit = contactPerson.getAlloweditFM();
			profileLayout.setVisibility(isAllowEdit ? View.VISIBLE : View.GONE);
			findViewById(R.id.line4).setVisibility(isAllowEdit ? View.VISIBLE : View.GONE);

			// AllowViewTypeFM 1 or 2 shows "granted" and makes the row unclickable. 0 offers to
			// apply for "allowview" and also hides the identity row with its separators. Any other
			// value leaves the row as it was.
			switch (contactPerson.getAllowViewTypeFM()) {
			case 1:
			case 2:
				viewPermissionText.setText(R.string.alraedy_granted);
				viewPermissionLayout.setOnClickListener(null);
				break;
			case 0:
				viewPermissionText.setText(R.string.apply_auth);
				viewPermissionLayout.setOnClickListener(this);
				findViewById(R.id.line2).setVisibility(View.GONE);
				subsTypeLayout.setVisibility(View.GONE);
				findViewById(R.id.line1).setVisibility(View.GONE);
				break;
			}

			// 是否显示请求事件
			if (isAllowGauge) {
				testPermissionText.setText(R.string.alraedy_granted);
				testPermissionLayout.setOnClickListener(null);
			} else {
				testPermissionText.setText(R.string.apply_auth);
				testPermissionLayout.setOnClickListener(this);
			}
		}

		if (contactPerson != null) {
			remarkText.setText(contactPerson.getRemark());

			// Identity codes 0 to 3 map to labels; any other code keeps the previous text.
			switch (contactPerson.getSubsType()) {
			case 0:
				subsTypeText.setText(R.string.syn_org_normal_user);
				break;
			case 1:
				subsTypeText.setText(R.string.lightpatient_user);
				break;
			case 2:
				subsTypeText.setText(R.string.syn_org_vip_user);
				break;
			case 3:
				subsTypeText.setText(R.string.synorcompanystaf);
				break;
			}

			careCheckBox.setChecked(contactPerson.isCare());
			gaugeCheckBox.setChecked(contactPerson.getAllowgauge());
			// Any non-zero view type, such as 1 or 2, shows as checked; only 0 shows as unchecked.
			if (contactPerson.getAllowViewType().intValue() == 0) {
				viewTypeCheckBox.setChecked(false);
			} else {
				viewTypeCheckBox.setChecked(true);
			}
			chatCheckBox.setChecked(contactPerson.getAllowchat());
			pushCheckBox.setChecked(contactPerson.getAllowpush());
		}

	}

	/**
	 * Every case follows the same steps: detach the box's listener, clone the contact, flip one
	 * field on the clone and send it through updateContact. The new value goes both into the clone
	 * and into the callback.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.isCare:
			// The listener is detached so that setting this box again does not re-enter this
			// method until a listener is attached again.
			careCheckBox.setOnCheckedChangeListener(null);
			ContactPerson careCopy = null;
			try {
				careCopy = (ContactPerson) contactPerson.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			// Care is flipped on the copy; for example, isCare true is sent as false.
			careCopy.setCare(careCopy.isCare() ? false : true);
			contactCacheController.updateContact(this, careCopy, new CareChangeCallback(this));
			break;

		case R.id.isAllowUpGaugeData:
			gaugeCheckBox.setOnCheckedChangeListener(null);
			ContactPerson gaugeCopy = null;
			try {
				gaugeCopy = (ContactPerson) contactPerson.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			boolean newGaugeValue = !gaugeCopy.getAllowgauge();
			gaugeCopy.setAllowgauge(newGaugeValue);
			contactCacheController.updateContact(this, gaugeCopy, new GaugeChangeCallback(this, newGaugeValue));
			break;

		case R.id.isAllowViewOtherTest:
			viewTypeCheckBox.setOnCheckedChangeListener(null);
			ContactPerson viewTypeCopy = null;
			try {
				viewTypeCopy = (ContactPerson) contactPerson.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			// View type toggles between 0 and 2. A value of 0 becomes 2, and any other value, such
			// as 1 or 2, becomes 0.
			int newViewType = viewTypeCopy.getAllowViewType().intValue() == 0 ? 2 : 0;
			viewTypeCopy.setAllowViewType(newViewType);
			contactCacheController.updateContact(this, viewTypeCopy, new ViewTypeChangeCallback(this, newViewType));
			break;

		case R.id.isAllowChat:
			chatCheckBox.setOnCheckedChangeListener(null);
			ContactPerson chatCopy = null;
			try {
				chatCopy = (ContactPerson) contactPerson.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			boolean newChatStatus = !chatCopy.getAllowchat();
			chatCopy.setAllowchat(newChatStatus);
			contactCacheController.updateContact(this, chatCopy, new ChatChangeCallback(this, newChatStatus));
			break;

		case R.id.isReceiveNotification:
			pushCheckBox.setOnCheckedChangeListener(null);
			ContactPerson pushCopy = null;
			try {
				pushCopy = (ContactPerson) contactPerson.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			boolean newPushValue = !pushCopy.getAllowpush();
			pushCopy.setAllowpush(newPushValue);
			contactCacheController.updateContact(this, pushCopy, new PushChangeCallback(this, newPushValue));

			break;

		}
	}

	@Override
	public void onClick(View v) {
		String msg, tip, ok, cancel;
		switch (v.getId()) {
		case R.id.nav_left_imgbtn:
			finish();
			break;
		// The remark screen receives the contact object directly rather than through
		// TemporaryData.
		case R.id.cp_remarkLayout:
			ActivityModifyFriendRemark.launch(this, contactPerson);
			break;
		case R.id.cp_profileLayout:
			// 放回时
			enableRefreshOnFinish();
			ActivityPerfectFriendProfile.start(this, contactPerson);
			break;
		case R.id.cp_gaugeDataLayout:
			// Hands the contact to ActivityViewFriendGeguaData, which reads it from TemporaryData
			// under the ContactPerson class name.
			TemporaryData.save(ContactPerson.class.getName(), contactPerson);
			ActivityViewFriendGeguaData.start(this);
			break;
		case R.id.cp_subsTypeLayoutD:
			// The contact's subsType is used directly as the preselected index into
			// R.array.subs_types.
			subsTypeIndex = contactPerson.getSubsType();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.current) + this.getString(R.string.identity));
			choiceItems = getResources().getStringArray(R.array.subs_types);
			builder.setSingleChoiceItems(choiceItems, subsTypeIndex, new SubsTypeChoiceListener(this));
			builder.setPositiveButton(this.getString(R.string.settings), new SubsTypeConfirmListener(this));
			builder.show();
			break;

		case R.id.testPermissionLayout:
			// The string "allowtest" or "allowview" tells the permission screen which permission
			// to request.
			ActivityApplyFriendPermission.start(this, "allowtest", contactPerson);
			break;
		case R.id.viewPermissionLayout:
			ActivityApplyFriendPermission.start(this, "allowview", contactPerson);
			break;
		case R.id.cp_delete:
			tip = this.getString(R.string.tip);
			msg = this.getString(R.string.confirm_to_delete);
			ok = this.getString(R.string.delete);
			cancel = this.getString(R.string.negative);
			// The dialog and its callback are created once. The strings read above are fetched on
			// every delete click but only used on the first.
			if (dialog == null) {
				DeleteFriendCallback callback = new DeleteFriendCallback(this);
				dialog = new ConfirmDialogBuilder(this, 1, callback, tip, msg, ok, cancel).create();
			}
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(getClass().getSimpleName(), "onDestroy");
		// Removes the listener that onStart added.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(getClass().getSimpleName(), "onSaveInstanceState");
		// preLoadData restores the contact from this key when the activity is recreated.
		outState.putParcelable("contact_person_detail", contactPerson);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i(getClass().getSimpleName(), "onStart");
		// Added here and removed only in onDestroy.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(getClass().getSimpleName(), "onStop");
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		// Listeners are attached after initUI is expected to have run, so the setChecked calls
		// that show the initial state do not start updates.
		remarkLayout.setOnClickListener(this);
		profileLayout.setOnClickListener(this);
		subsTypeLayout.setOnClickListener(this);
		gaugeDataLayout.setOnClickListener(this);

		careCheckBox.setOnCheckedChangeListener(this);
		gaugeCheckBox.setOnCheckedChangeListener(this);
		viewTypeCheckBox.setOnCheckedChangeListener(this);
		chatCheckBox.setOnCheckedChangeListener(this);
		pushCheckBox.setOnCheckedChangeListener(this);

		deleteButton.setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void preInitUI() {
		super.preInitUI();
		// Replaces the action bar with a custom title view. Title clicks reach onClick but match
		// no case there.
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		View titleView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_custom, null);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText(R.string.setting);
		title.setOnClickListener(this);
		ImageButton leftButton = (ImageButton) titleView.findViewById(R.id.nav_left_imgbtn);
		leftButton.setBackgroundResource(R.drawable.lefterback);
		leftButton.setOnClickListener(ActivityViewFriendDetailSetting.this);
		actionBar.setCustomView(titleView, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// Zero insets let the custom view span the full toolbar width. The cast requires the
		// custom view's parent to be a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
		// Views can only be looked up after setContentView. initUI and postInitUI rely on the
		// fields assigned below.
		setContentView(R.layout.activity_view_friend_detail_setting);

		remarkLayout = (LinearLayout) findViewById(R.id.cp_remarkLayout);
		profileLayout = (LinearLayout) findViewById(R.id.cp_profileLayout);
		subsTypeLayout = (LinearLayout) findViewById(R.id.cp_subsTypeLayoutD);
		layoutH = (LinearLayout) findViewById(R.id.layoutH);
		layoutI = (LinearLayout) findViewById(R.id.layoutI);
		layoutJ = (LinearLayout) findViewById(R.id.layoutJ);
		layoutK = (LinearLayout) findViewById(R.id.layoutK);
		layoutL = (LinearLayout) findViewById(R.id.layoutL);
		gaugeDataLayout = (LinearLayout) findViewById(R.id.cp_gaugeDataLayout);
		viewPermissionLayout = (LinearLayout) findViewById(R.id.viewPermissionLayout);
		testPermissionLayout = (LinearLayout) findViewById(R.id.testPermissionLayout);
		viewPermissionText = (TextView) findViewById(R.id.viewPermissionText);
		testPermissionText = (TextView) findViewById(R.id.testPermissionText);

		deleteButton = (Button) findViewById(R.id.cp_delete);

		remarkText = (TextView) findViewById(R.id.cp_remarkText);
		subsTypeText = (TextView) findViewById(R.id.cp_subsTypeText);
		careCheckBox = (CheckBox) findViewById(R.id.isCare);
		gaugeCheckBox = (CheckBox) findViewById(R.id.isAllowUpGaugeData);
		viewTypeCheckBox = (CheckBox) findViewById(R.id.isAllowViewOtherTest);
		chatCheckBox = (CheckBox) findViewById(R.id.isAllowChat);
		pushCheckBox = (CheckBox) findViewById(R.id.isReceiveNotification);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		Log.i(getClass().getSimpleName(), "preLoadData");
		// A saved instance takes precedence over TemporaryData, so a recreated activity keeps the
		// contact it last saved.
		if (savedInstanceState != null) {
			contactPerson = savedInstanceState.getParcelable("contact_person_detail");
		} else {
			if (TemporaryData.containsKey("contact_person_detail")) {
				contactPerson = (ContactPerson) TemporaryData.get("contact_person_detail");
			}
		}

		// The checks below allow for a null controller or a null cache.
		contactCacheController = (ContactCacheController) AppContext.getInstance().getCacheController();

		// With no contact the screen closes; later steps would otherwise dereference the null
		// contact.
		if (contactPerson == null) {
			finish();
			return;
		}

		ContactPerson cp = contactPerson;
		if (contactCacheController != null && contactCacheController.getCache() != null && cp != null
				&& cp.getId() != null) {
			int id = cp.getId();
			Iterator<ContactPerson> iterator = ((ContactCache) contactCacheController.getCache()).snapshot()
					.iterator();
			// 在缓存中查找同一联系人，结果未被使用。
			while (iterator.hasNext() && iterator.next().getId().intValue() != id) {
			}
		}

		// 联系人为请求状态
		isRequestState = contactPerson.getStateFlag().intValue() == 2;
	}

	/**
	 * 收到联系人详情刷新通知时重新初始化界面。
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only a matching contact id rebuilds the screen. A null id is ignored, and any exception
		// from initUI is printed and dropped.
		if (evt.getPropertyName().equals("property_cp_detail_refresh")) {
			Integer id = (Integer) evt.getNewValue();
			if (id == null)
				return;

			if (id.intValue() == contactPerson.getId().intValue()) {
				try {
					initUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
