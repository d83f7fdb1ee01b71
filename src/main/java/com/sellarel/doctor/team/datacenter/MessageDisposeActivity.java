/*
 * Opens a screen that handles one team message, shown by a MessageDisposeFragment. The static
 * starters build a TeamMessageBase from raw ids or from a push JSON object and put it in the
 * "msg_type" extra along with a "from_type" marker. onCreate and onNewIntent read that message
 * back and replace the fragment in the container. The back key is forwarded to the current
 * fragment before the default handling runs.
 */
package com.sellarel.doctor.team.datacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.bean.push.PushMessageBean;
import com.sellarel.doctor.team.datacenter.fragment.message.MessageDisposeFragment;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;

import org.json.JSONObject;

public class MessageDisposeActivity extends BaseActivity {
	/**
	 * Only syncId and rid are set here, and from_type is 1; the other starters pass -1.
	 */
	public static void startByIds(Context context, int sid, int rid) {
		TeamMessageBase msg = new TeamMessageBase();
		msg.syncId = sid;
		msg.rid = rid;
		launch(context, msg, 1);
	}

	private int msgType = -1;
	public int fromType = -1;

	/**
	 * Marks the launch with from_type -1, the same value onCreate uses when the extra is absent.
	 */
	public static void start(Context context, TeamMessageBase messageBase) {
		launch(context, messageBase, -1);
	}

	private static void launch(Context context, TeamMessageBase messageBase,
			int fromType) {
		Intent intent = new Intent(context, MessageDisposeActivity.class);
		intent.putExtra("msg_type", messageBase);
		intent.putExtra("from_type", fromType);
		context.startActivity(intent);
	}

	/**
	 * Copies only serviceId, rid and syncId from the parsed push into the message.
	 */
	public static void startFromJson(Context context, JSONObject joMessage) {
		PushMessageBean bean = PushMessageBean.parse(joMessage);

		TeamMessageBase msg = new TeamMessageBase();
		msg.serviceId = bean.serviceId;
		msg.rid = bean.rid;
		msg.syncId = bean.syncId;

		launch(context, msg, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_dispose_layout);
		Intent intent = getIntent();
		if (null != intent) {
			// The message is read without a null check, and its serviceId becomes msgType.
			message = (TeamMessageBase) intent.getSerializableExtra("msg_type");
			this.msgType = message.serviceId;
			fromType = intent.getIntExtra("from_type", -1);
		}
		showFragment(message);
	}

	private TeamMessageBase message;
	private BaseFragment fragment;

	/**
	 * Each call makes a new fragment and replaces whatever is in the container. It also stores the
	 * fragment in a field so that back presses reach the one now shown.
	 */
	private void showFragment(TeamMessageBase message) {
		BaseFragment f = MessageDisposeFragment.newInstance();
		fragment = f;
		Bundle arg = new Bundle();
		arg.putSerializable(TeamMessageBase.TAG, message);
		f.setArguments(arg);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_mycontact, f).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The fragment is told first, but the return value of super is still used, so the
			// default back behaviour goes ahead.
			fragment.onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// fromType is not read again here, so it keeps the value from the first launch.
		if (null != intent) {
			message = (TeamMessageBase) intent.getSerializableExtra("msg_type");
			this.msgType = message.serviceId;
		}

		showFragment(message);
	}
}
