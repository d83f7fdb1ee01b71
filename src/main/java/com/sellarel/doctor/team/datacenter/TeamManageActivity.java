package com.sellarel.doctor.team.datacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.datacenter.fragment.TeamManageFragment;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.R;

public class TeamManageActivity extends BaseActivity {
    private TeamReferBean referBean;

    /**
     * Builds a bean from just an id and a title, then uses the same launch path as the bean
     * overload.
     */
    public static void start(Context context, int id, String title) {
        TeamReferBean bean = new TeamReferBean();
        bean.id = id;
        bean.title = title;
        start(context, bean);
    }

    public static void start(Context context, TeamReferBean teamBean) {
        Intent intent = new Intent(context, TeamManageActivity.class);
        intent.putExtra(TeamReferBean.TAG, teamBean);
        context.startActivity(intent);
    }

    /**
     * The bean is read from the extra under TeamReferBean.TAG and passed to TeamManageFragment,
     * which fills the container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manage_layout);
        try {
            referBean = (TeamReferBean) getIntent().getSerializableExtra(TeamReferBean.TAG);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            TeamManageFragment df = TeamManageFragment.newInstance(referBean);
            ft.replace(R.id.ll_mycontact, df).commit();
        } catch (Exception e) {
            ToastUtil.show(this,getString(R.string.team_transform_fail));
            finish();
        }
    }
}
