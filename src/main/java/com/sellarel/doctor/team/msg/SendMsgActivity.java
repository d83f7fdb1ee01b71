/*
 * Opens a screen for sending, whose fragment depends on rid, a string resource id used as the kind
 * of screen. Both launchers put rid, serviceId and syncId into the intent, and launchWithOptions
 * also adds two flags. onCreate reads the values and shows the fragment from createFragment, or
 * finishes when there is no rid extra. R.string.title_broadcast gives SendBroadcastFragment,
 * R.string.title_dialog gives SendMessageFragment with the two flags, and any other rid gives a
 * plain BaseFragment.
 */
package com.sellarel.doctor.team.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.fragment.message.send.SendBroadcastFragment;
import com.sellarel.doctor.team.msg.fragment.message.send.SendMessageFragment;
import com.sellarel.framework.fragment.BaseFragment;

/**
 * 发送信息的界面
 * 
 */
public class SendMsgActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * All three default to 0 until onCreate reads the intent.
	 */
	private int rid = 0, serviceId = 0, syncId = 0;

	public static void launch(Context context, int rid, int serviceId, int syncId) {
		Intent intent = new Intent(context, SendMsgActivity.class);
		intent.putExtra("type_rid", rid);
		intent.putExtra("type_service_id", serviceId);
		intent.putExtra("type_sync_id", syncId);
		context.startActivity(intent);
	}

	public static void launchWithOptions(Context context, int rid, int serviceId, int syncId, boolean turnOnPd,
			boolean turnOnHd) {
		Intent intent = new Intent(context, SendMsgActivity.class);
		intent.putExtra("type_rid", rid);
		intent.putExtra("type_service_id", serviceId);
		intent.putExtra("type_sync_id", syncId);
		intent.putExtra("type_show_pd", turnOnPd);
		intent.putExtra("type_show_hd", turnOnHd);
		context.startActivity(intent);
	}

	private void initActionBar() {
		ImageButton actionbar_left = (ImageButton) findViewById(R.id.actionbar_left);
		actionbar_left.setImageResource(R.drawable.public_ic_back);
		actionbar_left.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_msg);
		Intent intent = getIntent();
		// Without a rid there is nothing to pick a fragment by, so the screen finishes without
		// building the action bar.
		if (intent != null && intent.hasExtra("type_rid")) {
			rid = intent.getIntExtra("type_rid", 0);
			serviceId = intent.getIntExtra("type_service_id", 0);
			syncId = intent.getIntExtra("type_sync_id", 0);
			initActionBar();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment, createFragment()).commit();
		} else {
			finish();
		}

	}

	public BaseFragment createFragment() {
		// The fallback for an unmatched rid, for example 0 from a missing value.
		BaseFragment fragment = new BaseFragment();
		switch (rid) {
		case R.string.title_broadcast:
			fragment = SendBroadcastFragment.newInstance(rid, serviceId, syncId);
			break;
		case R.string.title_dialog:
			fragment = SendMessageFragment.newInstance(rid, serviceId, syncId,
					getIntent().getBooleanExtra("type_show_pd", false), getIntent()
							.getBooleanExtra("type_show_hd", false));
			break;

		default:
			break;
		}
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			// The back button just closes this screen.
			finish();
			break;
		default:
			break;
		}
	}
}
