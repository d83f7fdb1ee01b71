/*
 * Edits the remark of one contact handed over through TemporaryData. launch stores the contact
 * under "RTM_CP_OBJ" and starts the activity. preLoadData sets the layout and reads the contact
 * back on a fresh start only; initUI finds the views, and postInitUI fills them or closes the
 * screen if no contact was read. The check button validates the text, applies it to a clone and
 * passes the clone to the cache controller's updateContact with a RemarkSaveCallback, so the held
 * contact object is not edited here.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

public class ActivityModifyFriendRemark extends BasePermissionActivity
		implements
			OnClickListener {

	private EditText remarkEdit;
	private Button tagButton;

	ContactPerson contactPerson;

	/**
	 * 启动当前Activity
	 * 
	 * @param context
	 * @param params
	 *            包含：ContactPerson联系人
	 * 
	 */
	public static void launch(Context context, Object... params) {
		// params must hold at least one element, and preLoadData casts params[0] to ContactPerson.
		TemporaryData.save("RTM_CP_OBJ",
				params[0]);
		Intent intent = new Intent(context, ActivityModifyFriendRemark.class);
		context.startActivity(intent);
	}

	@Override
	protected void initUI() {
		remarkEdit = (EditText) findViewById(R.id.fr_remark);
		tagButton = (Button) findViewById(R.id.fr_tag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBtn_back :
				finish();
				break;
			case R.id.imgBtn_check :
				// Format errors are reported as a toast and validity errors as a dialog, both with
				// code 16 and the validator's non-zero result.
				String remark = remarkEdit.getText().toString();
				int result = AccountValidator.checkRemarkFormat(remark);

				if (result != 0) {
					ErrorDialog.showErrorToast(getApplicationContext(),
							16,
							result);
					return;
				}

				ContactPerson cp = null;
				// The remark is set on a copy, so the held contactPerson keeps its old value; if
				// cloning throws, cp stays null and the failure toast is shown.
				try {
					cp = (ContactPerson) contactPerson.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

				if (null == cp) {
					ToastUtil.show(this.getApplicationContext(),
							R.string.tip_remark_modify_fail);
					return;
				}

				if ((result = AccountValidator.checkRemarkValid(remark)) != 0) {
					ErrorDialog.showErrorDialog(this,
							16,
							result);
					return;
				}

				cp.setRemark(remark);

				ContactCacheController cacheController;
				if ((cacheController = (ContactCacheController) AppContext
						.getInstance().getCacheController()) != null) {

					cacheController
							.updateContact(this, cp, new RemarkSaveCallback(this, remark,cacheController));
				} else {
					// Without a controller nothing is saved; the timeout toast appears only in
					// debug builds, so other builds give no feedback.
					if (AppConfig.isDebug) {
						ToastUtil.show(this.getApplicationContext(),
								R.string.error_server_connection_timeout);
					}
				}
				break;
		}
	}

	@Override
	protected void postInitUI() {

		// When savedInstanceState was non-null or the key was missing, contactPerson was never set
		// and the screen closes.
		if (contactPerson == null) {
			finish();
			return;
		}

		remarkEdit.setText(contactPerson.getRemark());
		String tag = null;
		List<String> tags = contactPerson.getTagsList();
		// Joins the tags with a trailing comma, e.g. ["a", "b"] gives "a,b,"; a null or empty list
		// leaves tag null.
		if (tags != null && tags.size() != 0) {
			tag = "";
			for (String t : tags) {
				tag = tag + t;
				tag = tag + ",";
			}
		}
		tagButton.setText(tag);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);

		// 给Activity定制actionbar
		ActionBar bar = getSupportActionBar();
		LayoutParams lp = new ActionBar.LayoutParams(0);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar_item, null);
		TextView title_text = (TextView) contentView.findViewById(R.id.title);
		ImageButton back = (ImageButton) contentView
				.findViewById(R.id.imgBtn_back);
		back.setImageResource(R.drawable.selector_back);
		back.setOnClickListener(this);
		ImageButton check = (ImageButton) contentView
				.findViewById(R.id.imgBtn_check);
		check.setImageResource(R.drawable.ic_action_done);
		check.setOnClickListener(this);
		title_text.setText(R.string.title_modify_remarks);
		bar.setCustomView(contentView, lp);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);
		if (bar.getCustomView() != null) {
			if (bar.getCustomView() != null && null != bar.getCustomView().getParent()) {
				Toolbar parent = (Toolbar) bar.getCustomView().getParent();
				parent.setContentInsetsAbsolute(0, 0);
			}
		}

		// The layout is set here, so initUI's findViewById calls rely on preLoadData running
		// first.
		setContentView(R.layout.activity_modify_friend_remark);

		if (savedInstanceState == null
				&& TemporaryData
						.containsKey("RTM_CP_OBJ")) {
			contactPerson = (ContactPerson)TemporaryData
					.get("RTM_CP_OBJ");
		}
	}

}
