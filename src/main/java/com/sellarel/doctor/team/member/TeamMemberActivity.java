/*
 * Shows one team's member screen. It reads the TeamReferBean passed to start(), sets up a
 * data-bound action bar with a back arrow and a fixed title, and adds a TeamMemberFragment built
 * from that team into R.id.fragment.
 */
package com.sellarel.doctor.team.member;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityTeamMemberBinding;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.member.ui.fragment.TeamMemberFragment;
import com.sellarel.mcloud.util.FragmentHelper;

import rx.functions.Action1;

public class TeamMemberActivity extends BaseActivity {
    ActivityTeamMemberBinding binding;

    TeamReferBean teamRefer;

    public static void start(Context context, TeamReferBean referBean) {
        Intent starter = new Intent(context, TeamMemberActivity.class);
        starter.putExtra(TeamReferBean.TAG, referBean);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_team_member);

        teamRefer = (TeamReferBean) getIntent().getSerializableExtra(TeamReferBean.TAG);
        initViews();
        // teamRefer is read first because the fragment is created from it.
        FragmentHelper.addFragment(getSupportFragmentManager(), TeamMemberFragment.newInstance(teamRefer), R.id.fragment);
    }

    private void initViews() {
        binding.actionbar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        // The right image button is hidden, while the right text slot still gets the "more" label.
        binding.actionbar.actionbarRight.setVisibility(View.GONE);
        binding.actionbar.actionbarRightText.setText(R.string.more);
        setHeaderTitle("团队介绍");
        // Back arrow clicks arrive as an RxView stream, and each one finishes the activity; the
        // subscription is passed to addSubscription.
        addSubscription(RxView.clicks(binding.actionbar.actionbarLeft)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                }));
    }


    /**
     * Public so code holding this activity can replace the fixed title set in initViews.
     */
    public void setHeaderTitle(String text) {
        binding.actionbar.actionbarTitle.setText(text);
    }

}
