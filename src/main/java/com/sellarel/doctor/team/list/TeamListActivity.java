/*
 * Hosts one list fragment inside the R.id.content container of the doc_activity_team_list layout.
 * preInitUI sets the layout, then swaps in a new TeamListFragment through showFragment, which also
 * keeps that fragment so onKeyDown can pass back-key presses to it. The static start method builds
 * the launching intent.
 */
package com.sellarel.doctor.team.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.list.fragment.TeamListFragment;
import com.sellarel.framework.fragment.BaseFragment;

import java.util.List;

public class TeamListActivity extends BaseActivity {
	public List<TeamReferBean> teamList;

	private BaseFragment listFragment;

	public static void start(Context context) {
		// Extras are attached only when type is non-empty: a Bundle holding it under "TYPE",
		// stored in the intent under "TeamListActivity".
		String type = "";
		Bundle args = null;

		if (!TextUtils.isEmpty(type)) {

			args = new Bundle();
			args.putString("TYPE", type);
		}
		Intent it = new Intent(context, TeamListActivity.class);
		if (args != null)
			it.putExtra("TeamListActivity", args);
		context.startActivity(it);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
	}

	/**
	 * The field is set before the replace is committed, so back presses always go to the fragment
	 * shown most recently.
	 */
	public final void showFragment(BaseFragment fragment) {
		this.listFragment = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, listFragment).commit();
	}

	@Override
	protected void preInitUI() {
		// The layout must be set first, because the transaction targets R.id.content inside it.
		setContentView(R.layout.doc_activity_team_list);// 设置布局
		showFragment(TeamListFragment.newInstance());
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void postInitUI() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listFragment != null) {
				listFragment.onBackPressed();
			}
		}
		// Every key, back included, is reported as not consumed; back is only passed on to the
		// fragment.
		return false;
	}

}
