/*
 * Opens the all-messages screen from the team's action bar and walks each type tab, opening every
 * row of each list in turn. Each opened message screen must show the row's name in its header,
 * which exercises the content binding of every type. Five rows across the five tabs must open.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.AllMsgActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every message type of a team opens its conversation (each type binds its own content views). */
@RunWith(RobolectricTestRunner.class)
public class MessageTypesTest extends AppTestSupport {

    @Test
    public void everyTypeOfMessageOpens() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        team.findViewById(R.id.actionbar_right_text).performClick();
        final AllMsgActivity all = followStartedActivity(team, AllMsgActivity.class);
        final ViewPager pager = all.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5); // a consult (type 8) has no tab of its own
        int opened = 0;
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab, false);
            // shownList returns null until the current page's list and adapter exist, so the wait
            // covers a page not yet created after the switch.
            waitFor(() -> MsgScreens.shownList(all, R.id.viewpager) != null
                    && MsgScreens.shownList(all, R.id.viewpager).getChildCount() > 0);
            RecyclerView list = MsgScreens.shownList(all, R.id.viewpager);
            for (int row = 0; row < list.getChildCount(); row++) {
                // The second text of the row is taken as the name the message screen has to show.
                String name = texts(list.getChildAt(row)).get(1);
                list.getChildAt(row).performClick();
                // Each tap starts a new message screen, so each round follows the latest one
                // started from the same activity.
                final MessageDisposeActivity dispose = followStartedActivity(all, MessageDisposeActivity.class);
                final View header = dispose.findViewById(R.id.rl);
                waitFor(() -> texts(header).contains(name));
                opened++;
            }
        }
        assertEquals(5, opened);
    }
}
