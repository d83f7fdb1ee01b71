/*
 * Lets the signed-in user change their password. It reads the old and new passwords from two
 * fields and validates them. It then encodes both with PasswordUtil and sends them through
 * ChangePasswordTask along with the cached account's phone. The base activity's init hooks load
 * the account, build a custom action bar with cancel and confirm buttons, and bind the two fields.
 * Both the confirm button and the keyboard Go action call submitChange. The plain new password is
 * held in pendingPassword until the server returns status 0; it is then written onto the cached
 * Account and the screen closes.
 */
package com.sellarel.doctor.setting.sum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.InputValidator;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.doctor.R;
import com.sellarel.doctor.task.ChangePasswordTask;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.PasswordUtil;
import com.sellarel.widget.CleanableEditText;

public class SettingChangePasswordActivity extends BasePermissionActivity
		implements View.OnClickListener {

	private CleanableEditText oldPasswordEdit;
	private CleanableEditText newPasswordEdit;

	private Account account;
	/**
	 * Plain, unencoded new password, held between submission and the task result. It is copied
	 * into the account only on success and stays null if nothing has been submitted.
	 */
	private String pendingPassword = null;

	public static void start(Context context) {
		Intent intent = new Intent(context, SettingChangePasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The phone number from this cached account identifies the user in requestChange. On
		// success, the same object receives the new plain password.
		account = AccountProxy.getInstance().getAccount();
	}

	@Override
	protected void initActionBar() {
		setupActionBar();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_setting_change_password);

		oldPasswordEdit = (CleanableEditText) findViewById(R.id.ce_setting_change_password_old);
		newPasswordEdit = (CleanableEditText) findViewById(R.id.ce_setting_change_password_new);

	}
	
	/**
	 * Inflates tool_bar_image as the action bar's custom view. Both image buttons route to this
	 * activity's onClick: the left button cancels and the right button confirms.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		final View customNav = LayoutInflater.from(this).inflate(
				R.layout.tool_bar_image, null);

		TextView textView = (TextView) customNav
				.findViewById(R.id.actionbar_title);
		textView.setText(R.string.change_pwd);

		ImageButton imageButton = (ImageButton) customNav
				.findViewById(R.id.actionbar_left);
		imageButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
		imageButton.setOnClickListener(this);

		ImageButton imageButtonRight =(ImageButton) customNav
				.findViewById(R.id.actionbar_right);
		imageButtonRight.setImageResource(R.drawable.personalinformationview_ic_ok);
		imageButtonRight.setOnClickListener(this);
		actionBar.setCustomView(customNav, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view's parent is cast to Toolbar and its content insets are zeroed so the
		// custom view spans the whole bar. The null checks skip this while the view is not yet
		// attached.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			View parent = (View) (actionBar.getCustomView().getParent());
			((Toolbar) parent).setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		this.newPasswordEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only IME_ACTION_GO submits. Returning false leaves the editor free to
						// apply its own handling of the action as well.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							submitChange();
						}
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		case R.id.actionbar_right:
			submitChange();
			break;
		default:
			break;

		}
	}

	/**
	 * The empty-old-password check runs first and shows its own error dialog. Otherwise
	 * InputValidator compares the two passwords and returns 0 for acceptable input, or an error
	 * code that is passed straight to the dialog.
	 */
	private void submitChange() {
		String oldPw = this.oldPasswordEdit.getText().toString();
		String newPw = this.newPasswordEdit.getText().toString();

		if (TextUtils.isEmpty(oldPw)) {
			ErrorDialog.show(this, 15,
					13201, true);
			return;
		} else {
			int errorCode = InputValidator.validateNewPassword(oldPw, newPw);
			if (errorCode == 0) {
				// Saved before encoding, because the account later needs the plain form while the
				// server receives only encoded values.
				this.pendingPassword = newPw;
				oldPw = PasswordUtil.encode(oldPw);
				newPw = PasswordUtil.encode(newPw);
				// The arguments go new first, then old, matching requestChange's parameter order.
				requestChange(newPw, oldPw);
			} else {
				ErrorDialog.show(this, 15,
						errorCode, true);
			}
		}

	}

	/**
	 * Both arguments are expected to be already encoded. The task is built with phone, old, new,
	 * in that order.
	 */
	public void requestChange(String newPassword, String oldPassword) {
		ChangePasswordTask changePasswordTask = new ChangePasswordTask(
				account.getPhone(), oldPassword, newPassword);
		changePasswordTask.setListener(new TaskListener() {

			@Override
			public void onTaskFinished(int taskId, TaskResult result) {
				super.onTaskFinished(taskId, result);
				NetworkResult networkResult = (NetworkResult) result;
				switch (networkResult.getStatusCode()) {
				case 0:
					// Guards against a null or empty pending value, such as when requestChange is
					// called without going through submitChange.
					if (!TextUtils.isEmpty(pendingPassword)) {
						account.setPasswordUnEncoded(pendingPassword);
						account.setDeprecateUncodePw(pendingPassword);
					}
					ErrorDialog.showInfo(SettingChangePasswordActivity.this,
							15,
							13223, true);
					// The screen closes immediately after the info dialog is shown with this
					// activity as its context.
					SettingChangePasswordActivity.this.finish();
					break;
				default:
					// Any nonzero status code is passed unchanged to the error dialog.
					ErrorDialog.show(SettingChangePasswordActivity.this,
							10,
							networkResult.getStatusCode(), true);
					break;
				}
			}
		});
		changePasswordTask.execute();
	}
}
