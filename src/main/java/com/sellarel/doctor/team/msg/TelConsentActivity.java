/*
 * Shows either an accept or a refuse fragment for a team message, depending on the "isAccept"
 * extra. launchForResult starts it through the calling fragment's startActivityForResult, so the
 * result goes back to that fragment under requestCode. The chosen fragment goes into
 * R.id.fragment, tagged with its simple class name.
 */
package com.sellarel.doctor.team.msg;

import android.databinding.DataBindingUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.binding.ActivityTelConsentBinding;
import com.sellarel.doctor.team.msg.fragment.telephone.TelAcceptFragment;
import com.sellarel.doctor.team.msg.fragment.telephone.TelRefuseFragment;
import com.sellarel.framework.fragment.BaseFragment;

public class TelConsentActivity extends BaseActivity {

	/**
	 * Set by DataBindingUtil.setContentView, which also inflates activity_tel_consent, the layout
	 * holding the fragment container.
	 */
	ActivityTelConsentBinding binding;

	public static void launchForResult(Fragment fragment, TeamMessageBase teamMessage, boolean accept, int requestCode) {
		Intent intent = new Intent(fragment.getContext(), TelConsentActivity.class);
		// Stored under TeamMessageBase.TAG, the same key onCreate reads back.
		intent.putExtra(TeamMessageBase.TAG, teamMessage);
		intent.putExtra("isAccept", accept);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_tel_consent);
		BaseFragment fragment;
		TeamMessageBase message = (TeamMessageBase) getIntent().getSerializableExtra(TeamMessageBase.TAG);
		if (message == null) {
			finish();
		}
		// A missing flag reads as false, so it shows the refuse fragment.
		boolean isAccept = getIntent().getBooleanExtra("isAccept", false);
		if (isAccept) {
			fragment = TelAcceptFragment.newInstance(message);
		} else {
			fragment = TelRefuseFragment.newInstance(message);
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment, fragment, fragment.getClass()
						.getSimpleName()).commit();
	}
}
