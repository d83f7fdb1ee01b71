/*
 * Hosts one message-detail fragment and sets up the action bar around it, based on how the screen
 * was launched. Each static launcher ends in launchWithSource, which puts a TeamMessageBase and a
 * source code into the intent. onCreate reads both back, shows MessageDetailFragment for source 1
 * or TeamMessageDetailFragment otherwise, and sets up the right button to match. The back key and
 * the left button hand control to the fragment's goBack, while the right button closes the screen.
 * For source 2, finish first opens the team page using the message's flags and serviceName, which
 * setMessageNote can overwrite beforehand.
 */
package com.sellarel.doctor.team.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.bean.message.MessageInfo;
import com.sellarel.doctor.team.msg.fragment.TeamMessageDetailFragment;
import com.sellarel.doctor.team.msg.fragment.message.MessageDetailFragment;
import com.sellarel.doctor.team.msg.listener.StateListener;
import com.sellarel.framework.fragment.BaseFragment;

import org.json.JSONObject;

/**
 * 消息处理Activity
 * 
 */
public class MessageDisposeActivity extends BaseActivity implements View.OnClickListener, StateListener {

	/**
	 * The one fragment placed in R.id.container; it is assigned in onCreate and receives every
	 * back press and left-button tap.
	 */
	private BaseFragment fragment;

	/**
	 * Read from the "msg_type" extra; finish reads flags and serviceName from it when fromType is
	 * 2.
	 */
	private TeamMessageBase message;

	/**
	 * Assigned in initActionBar, which onCreate calls before anything else touches the button.
	 */
	private ImageButton rightButton;

	/**
	 * Records where the launch came from: -1 from launch(), 1 from launchWithFields() and 2 from
	 * launchFromJson(). A value of 1 shows the message alone, without tabs; 2 opens the team page
	 * when this screen finishes.
	 */
	public int fromType = -1;

	/**
	 * Source -1 shows the tabbed TeamMessageDetailFragment, and finish opens no other page.
	 */
	public static void launch(Context context, TeamMessageBase message) {
		launchWithSource(context, message, -1);
	}

	/**
	 * Copies the parsed fields into a TeamMessageBase. serviceId goes into flags, which finish()
	 * later reads as the service id.
	 */
	public static void launchFromJson(Context context, JSONObject jsonObject) {
		MessageInfo messageInfo = MessageInfo.parse(jsonObject);
		TeamMessageBase bean = new TeamMessageBase();
		bean.msgType = messageInfo.msgType;
		bean.messageId = messageInfo.messageId;
		bean.flags = messageInfo.serviceId;
		bean.typeName = messageInfo.typeName;
		bean.syncId = messageInfo.syncId;
		launchWithSource(context, bean, 2);
	}

	/**
	 * msgType keeps its default because only these four fields are filled; flags carries the
	 * service id, as in launchFromJson.
	 */
	public static void launchWithFields(Context context, int serviceId, int messageId, int syncId, String typeName) {
		TeamMessageBase teamMessageBase = new TeamMessageBase();
		teamMessageBase.flags = serviceId;
		teamMessageBase.messageId = messageId;
		teamMessageBase.syncId = syncId;
		teamMessageBase.typeName = typeName;
		launchWithSource(context, teamMessageBase, 1);
	}

	public static void launchWithSource(Context context, TeamMessageBase message, int fromType) {
		Intent intent = new Intent(context, MessageDisposeActivity.class);
		// The keys "msg_type" and "from_type" must match those onCreate reads, and the message
		// comes back through getSerializableExtra.
		intent.putExtra("msg_type", message);
		intent.putExtra("from_type", fromType);
		context.startActivity(intent);
	}

	private void initActionBar() {
		ImageButton actionbar_left = (ImageButton) findViewById(R.id.actionbar_left);
		actionbar_left.setImageResource(R.drawable.public_ic_back);
		actionbar_left.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.actionbar_right);
		rightButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
		rightButton.setOnClickListener(this);
		// The button starts GONE; onCreate then makes it INVISIBLE or VISIBLE depending on
		// fromType.
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * The text lands in serviceName, which finish passes as the team page title when fromType is
	 * 2; with no message it is dropped.
	 */
	public void setMessageNote(String msg) {
		if (message != null) {
			message.serviceName = msg;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_dispose);
		initActionBar();
		Intent intent = getIntent();
		if (intent != null) {
			message = (TeamMessageBase) intent.getSerializableExtra("msg_type");
			// A missing extra gives -1, so such a launch takes the tabbed path.
			fromType = intent.getIntExtra("from_type", -1);
		}
		// The message alone has no cancel button. It is hidden, made unclickable and sized 0x0 so it
		// takes no space.
		if (fromType == 1) {
			rightButton.setVisibility(View.INVISIBLE);
			rightButton.setClickable(false);
			rightButton.setImageResource(0);
			ViewGroup.LayoutParams layoutParams = rightButton.getLayoutParams();
			layoutParams.height = 0;
			layoutParams.width = 0;
			rightButton.setLayoutParams(layoutParams);
			fragment = MessageDetailFragment.newInstance(message);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			fragment = TeamMessageDetailFragment.newInstance(message);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment != null) {
				// Returning true consumes the back key, so the activity never closes itself here;
				// the fragment's goBack decides what back means.
				fragment.goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		if (fromType == 2) {
			// For example, a JSON launch with serviceId 12 stored 12 in flags, so the team page
			// opens for service 12 with the current serviceName as its title.
			TeamManageActivity.launchWithId(this, message.flags, message.serviceName);
		}
		// super.finish runs after the team page is started, so the team page is opened in every
		// case that closes this screen with fromType 2, including the right button.
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// The left button behaves like the back key, while the right button goes through finish
		// and so can also open the team page.
		if (v.getId() == R.id.actionbar_left) {
			fragment.goBack();
		} else if (v.getId() == R.id.actionbar_right) {
			finish();
		}
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setRightVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	@Override
	public void onToggle(boolean turnOn) {
		if (turnOn) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden button gives its space back to the action
			// bar.
			rightButton.setVisibility(View.GONE);
		}
	}

}
