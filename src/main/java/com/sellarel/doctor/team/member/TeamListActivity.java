/*
 * Hosts the team list screen by swapping fragments into R.id.container. It keeps the downloaded
 * team list in teamList so a recreated list fragment can reuse it, and it forwards the back key to
 * the fragment it last showed.
 */
package com.sellarel.doctor.team.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.member.fragment.TeamListDetailsFragment;
import com.sellarel.framework.fragment.BaseFragment;

import java.util.List;

public class TeamListActivity extends BaseActivity {
    /**
     * Cache shared with TeamListDetailsFragment, which fills it after a load and reads it instead
     * of downloading again; null means nothing is cached yet.
     */
    public List<TeamReferBean> teamList;

    private BaseFragment currentFragment;

    public static void startWithBundle(Context context, Bundle bundle) {
        Intent starter = new Intent(context, TeamListActivity.class);
        if (bundle != null) {
            starter.putExtra("TeamListActivity", bundle);
        }
        context.startActivity(starter);
    }

    /**
     * An empty or null type adds no extra at all, so start() launches with no bundle; otherwise
     * the type travels as "TYPE" inside the bundle stored under "TeamListActivity".
     */
    public static void startWithType(Context context, String type) {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(type)) {
            bundle = new Bundle();
            bundle.putString("TYPE", type);
        }
        startWithBundle(context, bundle);
    }

    public static void start(Context context) {
        startWithType(context, "");
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_team_list_details);
        showListFragment();
    }

    public void showFragment(BaseFragment fragment) {
        // Recorded before the transaction so that onKeyDown forwards back presses to the new
        // fragment.
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void showListFragment() {
        showFragment(TeamListDetailsFragment.newInstance());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After letting the current fragment react to back, the method returns false in every
        // case.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            currentFragment.onBackPressed();
        }
        return false;
    }
}
