/*
 * Lets the user type a broadcast text and post it through TeamMessageController for the service id
 * passed in the arguments. newInstance packs the title resource, service id and sync id into the
 * arguments bundle, and onCreateView reads them back, points the action-bar send button at this
 * fragment and registers with EventBus, which onDestroyView undoes. Tapping send checks the
 * trimmed text and posts it. The outcome arrives later as a CountHolder event on the main thread,
 * which can close the hosting activity.
 */
package com.sellarel.doctor.team.msg.fragment.message.send;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.team.controller.TeamMessageController;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.data.bean.Account;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendBroadcastFragment extends BaseFragment implements
		View.OnClickListener {

	private EditText etInputContent;

	/**
	 * These keys are public static and not final, so newInstance and onCreateView only round-trip
	 * the arguments while both see the same values.
	 */
	public static String typeRid = "type_rid";
	public static String typeSyncId = "type_sync_id";
	public static String typeServiceId = "type_service_id";

	private int title = 0x0;
	private int syncId = 0x0;
	private int serviceId = 0x0;

	/**
	 * Creates the fragment; rid is the string resource shown as the title.
	 */
	public static SendBroadcastFragment newInstance(int rid, int serviceId,
			int syncId) {
		SendBroadcastFragment fragment = new SendBroadcastFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(typeRid, rid);
		bundle.putInt(typeSyncId, syncId);
		bundle.putInt(typeServiceId, serviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	protected void initActionBar() {
		TextView tvTitle = (TextView) getActivity().findViewById(
				R.id.actionbar_title);
		TextView tvRight = (TextView) getActivity().findViewById(
				R.id.actionbar_right);
		tvTitle.setText(title);
		tvRight.setText(R.string.send_hint);
		tvRight.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_broadcast_msg,
				container, false);
		// Title falls back to 0 when the key is absent, and initActionBar must run after this read
		// because it passes title to setText.
		title = getArguments().getInt(typeRid, 0x0);
		syncId = getArguments().getInt(typeSyncId);
		serviceId = getArguments().getInt(typeServiceId);
		initActionBar();
		initView(view);
		// Registering here pairs with the unregister in onDestroyView, so CountHolder events only
		// reach a fragment whose view exists.
		EventBus.getDefault().register(this);
		return view;
	}

	private void initView(View view) {
		etInputContent = (EditText) view.findViewById(R.id.et_input_content);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			sendBroadcast();
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TeamMessageContainer.CountHolder holder) {
		// Only a non-null holder whose count equals 2 shows the success toast and finishes the
		// activity; any other count is ignored.
		if (holder != null && holder.count == 2) {
			Toast.makeText(getActivity(), R.string.send_broad_cast_ok_1,
					Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}

	private void sendBroadcast() {
		// Trimming makes whitespace-only input count as empty, so it shows the snackbar instead of
		// posting.
		String input = etInputContent.getText().toString().trim();
		if (TextUtils.isEmpty(input)) {
			Snackbar.make(etInputContent,
					getString(R.string.send_broad_cast_not_null_1),
					Snackbar.LENGTH_SHORT).show();
		} else {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			// The account is fetched fresh at send time, and the post is fired without waiting
			// here; completion comes back through the CountHolder subscriber.
			TeamMessageController.postMessageAndNotify(getActivity(),
					account.getAccessToken(), serviceId, null, input);
		}
	}
}
