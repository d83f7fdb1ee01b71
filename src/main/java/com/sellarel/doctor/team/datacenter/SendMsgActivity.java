/*
 * Opens a screen for sending one measurement message, given a rid, service id and sync id. The
 * extras must include "type_rid", or the screen closes; the other two ids default to 0. The rid
 * picks a blood-sugar or blood-pressure fragment, which is given all three ids. Any other rid
 * leaves an empty BaseFragment in the container. The header's close button finishes the screen.
 */
package com.sellarel.doctor.team.datacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.team.datacenter.fragment.message.send.BloodSugarMsgFragment;
import com.sellarel.doctor.team.datacenter.fragment.message.send.PressureMsgFragment;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;

public class SendMsgActivity extends BaseActivity implements View.OnClickListener {

	private int rid = 0;
	private int serviceId = 0;
	private int syncId = 0;

	public static void start(Context context, int rid, int serviceId, int syncId) {
		Intent intent = new Intent(context, SendMsgActivity.class);
		intent.putExtra("type_rid", rid);
		intent.putExtra("type_service_id", serviceId);
		intent.putExtra("type_sync_id", syncId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmsg_layout);
		Intent intent = getIntent();
		// Only the rid is required; a missing service or sync id is read as 0.
		if (intent == null || !intent.hasExtra("type_rid")) {
			finish();
			return;
		}
		rid = intent.getIntExtra("type_rid", 0);
		serviceId = intent.getIntExtra("type_service_id", 0);
		syncId = intent.getIntExtra("type_sync_id", 0);
		ImageButton imageButton = (ImageButton) findViewById(R.id.imagebt_rightmenu);
		imageButton.setImageResource(R.drawable.ic_cancel_normal);
		imageButton.setOnClickListener(this);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Acts as the default, so an unmatched rid still gets a fragment and the transaction
		// always has something to place.
		BaseFragment fragment = new BaseFragment();
		// rid is matched against two fixed integer constants.
		switch (rid) {
		case 2131232253:
			fragment = BloodSugarMsgFragment.newInstance(rid, serviceId, syncId);
			break;
		case 2131232254:
			fragment = PressureMsgFragment.newInstance(rid, serviceId, syncId);
			break;
		}
		transaction.replace(R.id.container, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebt_rightmenu:
			finish();
			break;
		}
	}

}
