/*
 * Lets the user set a new password for an account after verification: the account target and
 * verification code come from the launch intent's "target" and "code" extras, and the new password
 * comes from the edit field. Both the submit button and the keyboard's Done action call submit,
 * which validates the inputs and either shows an error code in ErrorDialog or starts a
 * ResetPasswordTask. The screen finishes when the task reports success or when a CloseEvent
 * arrives on the EventBus, which it listens to between onStart and onDestroy.
 */
package com.sellarel.cloud.login;

import com.sellarel.doctor.R;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.task.ResetPasswordTask;
import com.sellarel.cloud.bridge.event.CloseEvent;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.util.PasswordUtil;
import com.sellarel.widget.CleanableEditText;

import de.greenrobot.event.EventBus;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

	private CleanableEditText passwordEdit;
	
	/**
	 * Reread from the intent on each submit.
	 */
	String target;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};

	private String password;
	private String verifyCode;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_cloud_forgetpassword_operating);
		passwordEdit = (CleanableEditText) findViewById(R.id.et_password);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav:
			finish();
			break;
		case R.id.btn_reset_submit:
			submit();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 接收到关闭事件时结束当前页面。
	 * 
	 * @param closeEvent
	 */
	public void onEventMainThread(CloseEvent closeEvent) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void postInitUI() {
		findViewById(R.id.btn_reset_submit).setOnClickListener(this);
		// Only IME_ACTION_DONE submits; returning true consumes that action, while any other
		// action returns false and gets the default handling.
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					submit();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(0);
		View customView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_measure_item_detail, null);

		TextView titleView = (TextView) customView
				.findViewById(R.id.tv_actionbar_title);
		ImageButton imageButton = (ImageButton) customView
				.findViewById(R.id.iv_nav);
		imageButton.setImageResource(R.drawable.actionbar_setup_nav);
		imageButton.setOnClickListener(this);

		titleView.setText(R.string.password_forget_setting_password);
		// The title view is set as the action bar's custom view with gravity 0, and the Toolbar
		// insets are then cleared so it spans the full width.
		actionBar.setCustomView(customView, lp);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		if (null != actionBar.getCustomView()
				&& null != actionBar.getCustomView().getParent()) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
		}
	}

	/**
	 * Reads the password and the intent extras fresh on each call, so a retry after an error
	 * dialog uses the current field text.
	 */
	final void submit() {
		password = passwordEdit.getText().toString();
		Intent intent = getIntent();
		target = intent.getStringExtra("target");
		verifyCode = intent.getStringExtra("code");

		// 校验账号、密码和验证码，0 表示校验通过
		int errorCode = 10046;
		// The labeled block lets any check exit early with errorCode at its current value. For
		// example, a target that is neither a phone number nor an email keeps the starting 10046,
		// an empty password gives 10305, and a verifyCode that is present but empty gives 10076. A
		// null verifyCode passes, and only reaching the final else sets 0.
		check: {
			if (AccountValidator.isPhoneNumber(target)) {
				if (TextUtils.isEmpty(target)) {
					errorCode = 10056;
					break check;
				}
			} else if (TextUtils.isEmpty(target)) {
				errorCode = 10050;
				break check;
			}
			if (!AccountValidator.isPhoneNumber(target)
					&& !AccountValidator.isEmail(target)) {
				break check;
			}
			if (TextUtils.isEmpty(password)) {
				errorCode = 10305;
			} else if (!AccountValidator.isPasswordValid(password)) {
				errorCode = 10061;
			} else if (verifyCode != null && TextUtils.isEmpty(verifyCode)) {
				errorCode = 10076;
			} else {
				errorCode = 0;
			}
		}
		// On a false result the task callback does nothing, so the screen stays open and the user
		// can submit again.
		if (errorCode == 0) {

			// The password is sent only after passing through PasswordUtil.encode.
			ResetPasswordTask resetPasswordTask = new ResetPasswordTask(target,verifyCode,PasswordUtil.encode(password));
			resetPasswordTask.setListener(new ResetPasswordTask.OnResetPasswordListener() {
						@Override
						public void onResetPasswordFinished(boolean result) {
							if (result) {
								ResetPwdActivity.this.finish();
							} 
						}
					});
			resetPasswordTask.execute();
		} else {
			// 显示errorDialog错误
			ErrorDialog.show(this, 10, errorCode);
		}

	}
}
