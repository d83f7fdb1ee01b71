/*
 * Opens a signed-in user's team under Robolectric and checks that the team screen has four tabs
 * and that the shared header changes with the tab: its title, its right button or right text, and
 * its height. openTeam, settle and showTab are static so other tests can reach a team page the
 * same way; TeamServiceItemTest does. Call openTeam first, then showTab as often as needed. Each
 * step ends in settle, which advances the paused main looper, so posted work and the header
 * animation have run before anything is asserted.
 */
package com.sellarel.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.doctor.team.TeamManageFragment;
import com.sellarel.doctor.team.home.HomeFragment;
import com.sellarel.doctor.team.member.ui.fragment.TeamIntroduceFragment;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.msg.fragment.MessageCategoryFragment;
import com.sellarel.doctor.team.patient.PatientListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A team's screen with its four tabs, each with its own header. */
@RunWith(RobolectricTestRunner.class)
public class TeamScreenTest extends AppTestSupport {

    /** Signs in and taps the team at position in MyTeamActivity's list. */
    public static TeamManageActivity openTeam(int position) throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        RecyclerView list = main.findViewById(R.id.rlv_team_list);
        // getChildAt counts only rows that are laid out, so position must be a row on screen; a
        // position past them gives null and this throws a NullPointerException.
        list.getChildAt(position).performClick();
        // The click is expected to start TeamManageActivity, and the helper returns that started
        // activity as that type so the test can drive it.
        TeamManageActivity team = followStartedActivity(main, TeamManageActivity.class);
        settle();
        return team;
    }

    /** Lets posted work and the header's animation run. */
    public static void settle() {
        // idleFor moves the main looper's clock 500 ms ahead and runs every task due by then;
        // anything slower than that is still running when the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Switches to the tab with tag, as a tap on its indicator does, and returns its page. */
    public static Fragment showTab(TeamManageActivity team, String tag) {
        FragmentTabHost tabHost = team.findViewById(android.R.id.tabhost);
        // This switches tabs without a touch event. An unknown tag leaves the current tab
        // unchanged, which the assert below catches.
        tabHost.setCurrentTabByTag(tag);
        settle();
        assertEquals(tag, tabHost.getCurrentTabTag());
        // Tab pages belong to TeamManageFragment in the activity's container, so they are found
        // through its child fragment manager; the activity's own manager would not find them.
        return teamFragment(team).getChildFragmentManager().findFragmentByTag(tag);
    }

    static TeamManageFragment teamFragment(TeamManageActivity team) {
        return (TeamManageFragment) team.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void openingATeamShowsItsFourTabsAndSwitchesBetweenThem() throws Exception {
        TeamManageActivity team = openTeam(0);
        FragmentTabHost tabHost = team.findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        View head = team.findViewById(R.id.head);
        TextView title = team.findViewById(R.id.actionbar_title);
        View rightButton = team.findViewById(R.id.actionbar_right);
        TextView rightText = team.findViewById(R.id.actionbar_right_text);

        // home first: the team's name in the header beside the "more" button
        assertEquals("home", tabHost.getCurrentTabTag());
        assertTrue(teamFragment(team).getChildFragmentManager().findFragmentByTag("home") instanceof HomeFragment);
        assertEquals("腹透随访团队", title.getText().toString());
        assertEquals(View.VISIBLE, rightButton.getVisibility());
        // The home header's laid-out height is kept so the fold and unfold below can be compared
        // against it; it must be non-zero or the fold check would prove nothing.
        int headHeight = head.getHeight();
        assertTrue(headHeight > 0);

        // messages: the "all messages" text instead of the button
        assertTrue(showTab(team, "msg") instanceof MessageCategoryFragment);
        assertEquals(View.VISIBLE, rightText.getVisibility());
        assertEquals(team.getString(R.string.all_msg), rightText.getText().toString());
        assertEquals(View.GONE, rightButton.getVisibility());

        // patients: the button again
        assertTrue(showTab(team, "patient") instanceof PatientListFragment);
        assertEquals(View.GONE, rightText.getVisibility());
        assertEquals(View.VISIBLE, rightButton.getVisibility());

        // team: the shared header folds away, the page shows its own
        Fragment intro = showTab(team, "team_member");
        assertTrue(intro instanceof TeamIntroduceFragment);
        // The fold is read from the layout params rather than getHeight, because the measured
        // height only follows on the next layout pass.
        assertEquals(0, head.getLayoutParams().height);
        assertEquals(View.VISIBLE, intro.getView().findViewById(R.id.back).getVisibility());

        // and back home: the header unfolds
        assertTrue(showTab(team, "home") instanceof HomeFragment);
        // Unfolding must set back exactly the pixel height recorded on the home tab, not merely a
        // non-zero value.
        assertEquals(headHeight, head.getLayoutParams().height);
        assertEquals("腹透随访团队", title.getText().toString());

        // the team page's own back button leaves the team
        showTab(team, "team_member").getView().findViewById(R.id.back).performClick();
        // isFinishing shows that the page's back button ended the whole activity, not just the
        // tab.
        assertTrue(team.isFinishing());
    }
}
