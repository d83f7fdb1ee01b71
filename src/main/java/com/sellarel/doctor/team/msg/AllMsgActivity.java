/*
 * Hosts one TeamDataCenterFragment for the team in a TeamReferBean extra, under an action bar with
 * a back button. start() puts the bean under TeamReferBean.TAG, and onCreate reads it back and
 * closes at once when it is missing. The fragment is added only on a fresh create; after
 * recreation the fragment manager restores the one already in the container.
 */
package com.sellarel.doctor.team.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.msg.fragment.TeamDataCenterFragment;

/**
 * "全部消息": every message of one team, one tab per message type as the server's menu lists them
 * (TeamDataCenterFragment, page type 2). Opened from the messages tab of the team screen.
 */
public class AllMsgActivity extends BaseActivity implements View.OnClickListener {

    /** Page type of TeamDataCenterFragment that builds its tabs from the message types. */
    private static final int PAGE_BY_TYPE = 2;

    public static void start(Activity activity, TeamReferBean teamRefer) {
        Intent intent = new Intent(activity, AllMsgActivity.class);
        intent.putExtra(TeamReferBean.TAG, teamRefer);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_msg);

        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.all_msg);

        // Without the team bean the fragment cannot be built, so the screen closes.
        TeamReferBean teamRefer = (TeamReferBean) getIntent().getSerializableExtra(TeamReferBean.TAG);
        if (teamRefer == null) {
            finish();
            return;
        }
        // On recreation the restored fragment is kept, because replacing it again would throw away
        // its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TeamDataCenterFragment.newInstance(teamRefer, PAGE_BY_TYPE))
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }
}
