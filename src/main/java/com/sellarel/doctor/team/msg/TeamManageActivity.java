/*
 * Shows TeamManageFragment for a TeamReferBean taken from the intent under TeamReferBean.TAG.
 * launchWithId builds that bean from a service id and title. If reading the extra or adding the
 * fragment throws, a toast reports an invalid service id and the screen closes.
 */
package com.sellarel.doctor.team.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.TeamManageFragment;
import com.sellarel.framework.util.ToastUtil;

public class TeamManageActivity extends BaseActivity {

	private TeamReferBean bean;

	public static void launch(Context context, TeamReferBean bean) {
		Intent intent = new Intent(context, TeamManageActivity.class);
		intent.putExtra(TeamReferBean.TAG, bean);
		context.startActivity(intent);
	}

	/**
	 * MessageDisposeActivity.finish calls this with the message's flags as serviceId and its
	 * serviceName as the title.
	 */
	public static void launchWithId(Context activity, int serviceId, String name) {
		TeamReferBean bean = new TeamReferBean();
		bean.serviceId = serviceId;
		bean.title = name;
		launch(activity, bean);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manage);
		try {
			// A wrong extra type fails this cast and lands in the catch block below.
			bean = (TeamReferBean) getIntent().getSerializableExtra(TeamReferBean.TAG);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, TeamManageFragment.newInstance(bean)).commit();
		} catch (Exception e) {
			ToastUtil.show(this, getString(R.string.invalid_serviceid));
			finish();
		}
	}

}
