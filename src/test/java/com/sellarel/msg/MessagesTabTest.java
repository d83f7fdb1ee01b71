/*
 * Checks the team's messages tab: the header counts, the new list and its unread marks, and the
 * mark clearing after a message is read and the screen resumes. It then checks the ongoing page's
 * rows and marks, and the all-messages menu with a tab per type. Rows are found by a text they
 * contain, and unreadMark reads the mark on the first such row.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.AllMsgActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages tab of a team. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest extends AppTestSupport {

    @Test
    public void messagesTabShowsNewAndOngoingMessages() throws Exception {
        final TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final RecyclerView fresh = MsgScreens.shownMessages(team);
        String head = texts(team.findViewById(R.id.ll_head)).toString();
        // The header must show three new and two ongoing, and the new list must hold the same
        // three rows.
        assertTrue(head, head.contains("新消息(3)") && head.contains("进行中(2)"));
        assertEquals(3, fresh.getAdapter().getItemCount());
        assertTrue(texts(fresh).toString().contains("脚有点肿"));
        assertEquals(View.VISIBLE, unreadMark(fresh, "脚有点肿"));

        // once read, the mark goes when the list shows again
        com.sellarel.doctor.team.msg.MessageDisposeActivity read = MsgScreens.openRow(team, fresh, "脚有点肿");
        final View conversation = read.findViewById(R.id.rl);
        waitFor(() -> texts(conversation).contains("王建国"));
        // Finishing the message screen and resuming the team screen by hand mirrors the doctor
        // coming back, which is when the mark is expected to go.
        read.finish();
        android.app.Instrumentation host = new android.app.Instrumentation();
        host.callActivityOnPause(team);
        host.callActivityOnStop(team);
        host.callActivityOnStart(team);
        host.callActivityOnResume(team);
        waitFor(() -> unreadMark(fresh, "脚有点肿") == View.GONE);

        team.findViewById(R.id.ll_my_msg).performClick();
        // The ongoing list is a different RecyclerView on another page, so the wait looks for a
        // new object with rows bound.
        waitFor(() -> MsgScreens.shownMessages(team) != fresh && MsgScreens.shownMessages(team).getChildCount() > 0);
        String ongoing = texts(MsgScreens.shownMessages(team)).toString();
        // The consult just read stays on the new page and does not appear among the ongoing rows.
        assertTrue(ongoing, ongoing.contains("王建国的健康周报") && !ongoing.contains("脚有点肿"));
        assertEquals(View.GONE, unreadMark(MsgScreens.shownMessages(team), "王建国的健康周报"));
        assertEquals(View.VISIBLE, unreadMark(MsgScreens.shownMessages(team), "孕期血压偏低"));

        // the menu: every message of the team, one tab per type
        team.findViewById(R.id.actionbar_right_text).performClick();
        AllMsgActivity all = followStartedActivity(team, AllMsgActivity.class);
        final View indicator = all.findViewById(R.id.indicator);
        // The indicator turns visible once the tabs are set.
        waitFor(() -> indicator.getVisibility() == View.VISIBLE);
        String tabs = texts(indicator).toString();
        assertFalse(tabs, tabs.isEmpty());
    }

    /** The visibility of the unread mark on the row showing the text. */
    private static int unreadMark(RecyclerView list, String text) {
        // Only attached child views are searched, so a row scrolled off screen counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i).findViewById(R.id.iv_unread).getVisibility();
            }
        }
        // A missing row fails the test instead of returning a visibility.
        throw new AssertionError("no row with " + text);
    }
}
