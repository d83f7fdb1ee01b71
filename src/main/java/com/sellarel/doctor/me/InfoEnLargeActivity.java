/*
 * Lets the current user edit one long text field of their account, either specialty or
 * description, chosen by the type extra passed to start. That type is also the string resource
 * shown as the screen title. Confirming sends an Account carrying only the access token and the
 * edited field to AccountInfoHelper, and the screen closes when EventBus later delivers a
 * RecInfoChangeBean on the main thread.
 */
package com.sellarel.doctor.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.me.helper.AccountInfoHelper;
import com.sellarel.framework.data.bean.Account;

import de.greenrobot.event.EventBus;

public class InfoEnLargeActivity extends BaseActivity implements View.OnClickListener{
	private int enlargeType;
	private EditText editText;
	private Account account;


	/**
	 * type must be a string resource id, since onCreate sets it as the title text and compares it
	 * against the specialty id.
	 */
	public static void start(Context context,int type){
		Intent intent=new Intent(context,InfoEnLargeActivity.class);
		intent.putExtra("type",type);
		context.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case 2131689813:
				finish();
				break;
			case 2131689819:
				String content=editText.getText().toString().trim();

				// Whitespace-only input counts as empty: a message is shown and nothing is sent.
				if(TextUtils.isEmpty(content.trim())){
					Snackbar.a(editText,"输入内容不能为空").a();
					return;
				}
				Account info=new Account();
				info.setAccessToken(AccountProxy.getInstance().getCurrentAccount().getAccessToken());
				// Any type other than the specialty id edits the description.
				if(enlargeType== 2131231926){
					info.setSpecialty(content);
				}else{
					info.setDescription(content);
				}
				AccountInfoHelper.updateAccount(InfoEnLargeActivity.this, info);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130968639);
		enlargeType=getIntent().getIntExtra("type",0);
		ImageButton ib_back= (ImageButton) findViewById(2131689813);
		ImageButton ib_confirm= (ImageButton) findViewById(2131689819);
		TextView tv_enLargeTitle= (TextView) findViewById(2131690169);
		tv_enLargeTitle.setText(enlargeType);
		ib_back.setImageResource(2130838111);
		ib_confirm.setImageResource(2130838090);
		ib_back.setOnClickListener(this);
		ib_confirm.setOnClickListener(this);
		editText= (EditText) findViewById(2131689837);
		account= AccountProxy.getInstance().getCurrentAccount();
		if(enlargeType== 2131231926){
			editText.setText(account.getSpecialty());
		}else{
			editText.setText(account.getDescription());
		}
		// Registered here and unregistered in onDestroy, so the closing event only reaches a
		// screen that still exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(Account.RecInfoChangeBean bean){
		finish();
	}
}
