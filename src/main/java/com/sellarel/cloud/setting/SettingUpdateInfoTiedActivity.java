/*
 * Lets the user edit one field of an account, chosen by the type string "realName", "email2",
 * "IDCard", "phone2" or "location". start passes the type as an Intent extra and hands the account
 * over through TemporaryData. preInitUI reads both, falling back to the current account, and
 * builds an action bar with back and save buttons. initUI then configures and prefills the edit
 * box for that field, so it needs fieldType and account from preInitUI first. On save, saveInfo
 * validates the trimmed input, writes it into a clone of the account and sends the clone through
 * AccountProxy.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.widget.CleanableEditText;

/**
 * 设置绑定类账户的单挑信息。
 */
public class SettingUpdateInfoTiedActivity extends BasePermissionActivity implements OnClickListener {

	private TextView titleView;
	private String fieldType;
	private CleanableEditText editText;
	private String fieldTitle;

	/**
	 * 正在编辑的账户。
	 */
	private Account account;

	/**
	 * The account travels through TemporaryData under "key_account" rather than the Intent; when
	 * account is null nothing is stored, and preInitUI then uses the current account.
	 */
	public static void start(Context context, String type, Account account) {
		Intent intent = new Intent(context, SettingUpdateInfoTiedActivity.class);
		intent.putExtra("key_type", type);
		if (account != null) {
			TemporaryData.save("key_account", account);
		}
		context.startActivity(intent);
	}

	@Override
	protected void initUI() {
		setContentView(2130968681);
		titleView = (TextView) findViewById(2131690080);
		editText = (CleanableEditText) findViewById(2131690081);

		// Each branch sets the title, validator type, a length cap and an input type, then
		// prefills the stored value; a type matching none of the five branches leaves the box
		// unconfigured and empty.
		if (fieldType.equals("realName")) {
			titleView.setText(2131231508);
			editText.setValidatorType(getResources().getInteger(2131427345));
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			editText.setText(account.getRealName());

			// Puts the cursor after the prefilled text; the null guard is needed because a missing
			// value has no length.
			if (account.getRealName() != null) {
				editText.setSelection(account.getRealName().length());
			}

		} else if (fieldType.equals("email2")) {

			titleView.setText(2131231506);
			editText.setValidatorType(getResources().getInteger(2131427335));
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			editText.enableEmailInput();
			editText.setText(account.getEmail2());

			if (account.getEmail2() != null) {
				editText.setSelection(account.getEmail2().length());
			}

		} else if (fieldType.equals("IDCard")) {

			titleView.setText(2131231507);
			editText.setValidatorType(getResources().getInteger(2131427340));
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
			// The ID card field keeps the default input type, unlike the other branches.
			editText.setText(account.getIDCard());

			if (account.getIDCard() != null) {
				editText.setSelection(account.getIDCard().length());
			}

		} else if (fieldType.equals("phone2")) {

			titleView.setText(2131231509);
			editText.setValidatorType(getResources().getInteger(2131427344));
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			editText.setText(account.getPhone2());

			if (account.getPhone2() != null) {
				editText.setSelection(account.getPhone2().length());
			}

		} else if (fieldType.equals("location")) {
			titleView.setText(2131231505);
			editText.setValidatorType(getResources().getInteger(2131427329));
			// Location sets no input type and no cursor position, and prefills only when a value
			// exists.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(110) });

			if (account.getLocation() != null) {
				editText.setText(account.getLocation());
			}
		}

	}

	@Override
	public void onClick(View v) {

		// Both ids belong to the buttons in the action bar built by preInitUI: back closes the
		// screen and save calls saveInfo; clicks on the title and edit box registered in
		// postInitUI match neither case and do nothing.
		switch (v.getId()) {

		case 2131689813:
			finish();
			break;
		case 2131689819:
			saveInfo();
			break;
		}

	}

	/**
	 * Changes go into a clone, so the held account object is untouched whether validation fails or
	 * the update is sent; if cloning fails the method returns silently.
	 */
	final void saveInfo() {

		int resultCode = 0;

		String input = editText.getText().toString().trim();

		Account copy = null;

		try {
			copy = (Account) account.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		if (copy == null) {
			return;
		}

		if (fieldType.equals("realName")) {
			resultCode = AccountValidator.checkRealName(input);
			if (resultCode != 0) {
				ErrorDialog.showError(SettingUpdateInfoTiedActivity.this, 15, resultCode);
				return;
			} else {
				copy.setRealName(input);
			}
		} else if (fieldType.equals("email2")) {

			// An empty email gives code 13105 and a malformed one 13106; any non-zero code opens
			// an error dialog and stops the save.
			if (TextUtils.isEmpty(input)) {
				resultCode = 13105;
			} else if (!AccountValidator.isEmail(input)) {
				resultCode = 13106;
			}
			if (resultCode != 0) {
				ErrorDialog.showError(SettingUpdateInfoTiedActivity.this, 15, resultCode);
				return;
			} else {
				copy.setEmail2(input);
			}

		} else if (fieldType.equals("IDCard")) {
			// The ID card is always checked, but the result counts only for non-empty input. For
			// example, input "" leaves resultCode at 0, so an empty ID card is saved.
			int validated = AccountValidator.checkIdCard(input);
			// 空的身份证号不做校验
			if (!"".equals(input)) {
				resultCode = validated;
			}
			if (resultCode != 0) {
				ErrorDialog.showIdCardError(SettingUpdateInfoTiedActivity.this, 15, resultCode);
				return;
			} else {
				copy.setIDCard(input);
			}
		} else if (fieldType.equals("phone2")) {
			// An empty phone gives 13127 and an invalid one 13107, as in the email branch.
			if (TextUtils.isEmpty(input)) {
				resultCode = 13127;
			} else if (!AccountValidator.isPhone(input)) {
				resultCode = 13107;
			}
			if (resultCode != 0) {
				ErrorDialog.showError(SettingUpdateInfoTiedActivity.this, 15, resultCode);
				return;
			} else {
				copy.setPhone2(input);
			}
		} else if (fieldType.equals("location")) {
			// Location is stored without validation, even when empty.
			copy.setLocation(input);
		}

		// With no current account nothing is sent. A copy with the same id as the current account
		// goes through updateAccount, and any other account goes through updateOtherAccount with
		// its id.
		Account accountFromPool = AccountProxy.getInstance().getCurrentAccount();

		if (accountFromPool != null) {

			if (accountFromPool.getId() == copy.getId()) {
				AccountProxy.getInstance().updateAccount(copy, new AccountUpdateListener(this));
			} else {
				AccountProxy.getInstance().updateOtherAccount(this, copy.getId(), copy, new AccountMoveListener(this));
			}
		}
	}

	@Override
	protected void preInitUI() {
		// 尝试从Intent中构造。如果失败，就说明数据丢了。
		fieldType = getIntent().getStringExtra("key_type");
		if (fieldType.equals("realName")) {
			fieldTitle = getResources().getString(2131231438);
		} else if (fieldType.equals("email2")) {
			fieldTitle = getResources().getString(2131231236);
		} else if (fieldType.equals("IDCard")) {
			fieldTitle = getResources().getString(2131231330);
		} else if (fieldType.equals("phone2")) {
			fieldTitle = getResources().getString(2131231501);
		} else if (fieldType.equals("location")) {
			fieldTitle = getResources().getString(2131231070);
		}

		// The current account is the default, and an account stored by start replaces it.
		account = AccountProxy.getInstance().getCurrentAccount();
		if (TemporaryData.containsKey("key_account")) {
			account = (Account) TemporaryData.get("key_account");
		}

		/**
		 * 换上自定义标题
		 */
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams customParams = new ActionBar.LayoutParams(0);

		View actionbarLayout = LayoutInflater.from(this).inflate(2130968713, null);
		((TextView) actionbarLayout.findViewById(2131690169)).setText(fieldTitle);
		(((ImageButton) actionbarLayout.findViewById(2131689813))).setImageResource(2130838089);
		actionbarLayout.findViewById(2131689813).setOnClickListener(this);
		(((ImageButton) actionbarLayout.findViewById(2131689819))).setImageResource(2130838090);
		actionbarLayout.findViewById(2131689819).setOnClickListener(this);

		actionBar.setCustomView(actionbarLayout, customParams);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		// Clearing the Toolbar's content insets lets the custom view use the full width; this runs
		// only once the view is attached, and it assumes the parent is a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	protected void postInitUI() {

		// These views exist only after initUI, so this must run after it.
		titleView.setOnClickListener(this);
		editText.setOnClickListener(this);
		editText.setOnEditorActionListener(new EditorActionListener(this));
	}

}
