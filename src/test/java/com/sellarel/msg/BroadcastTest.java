/*
 * Opens a team's patients tab through MsgScreens, picks the third entry of the action bar's
 * four-item popup menu, and sends a broadcast from the compose screen. Success is checked at the
 * server rather than on screen. The team's message list is fetched from the test server's
 * serviceMessageList path with the signed-in account's access token, and it must hold the sent
 * text addressed to all members.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A broadcast to all of a team's patients, from the patients tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest extends AppTestSupport {

    @Test
    public void doctorBroadcastsToTheTeam() throws Exception {
        TeamManageActivity team = MsgScreens.openTeamTab(0, 2);
        team.findViewById(R.id.actionbar_right).performClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final RecyclerView items = menu.getContentView().findViewById(R.id.rv_menu);
        // All four menu rows must be bound before index 2 is tapped.
        waitFor(() -> items.getChildCount() == 4);
        items.getChildAt(2).performClick();
        final SendMsgActivity compose = followStartedActivity(team, SendMsgActivity.class);
        ((EditText) compose.findViewById(R.id.et_input_content)).setText("本周六上午团队义诊，欢迎参加。");
        compose.findViewById(R.id.actionbar_right).performClick();
        waitFor(compose::isFinishing);

        // the team's messages now hold the broadcast to all its members
        String token = com.sellarel.cloud.base.account.AccountProxy.getInstance().getAccount().getAccessToken();
        // The token comes from the account held now, so the list is read as the doctor who sent
        // the broadcast.
        String list = MsgScreens.fetch(server.baseUrl() + "/doctor/serviceMessageList?serviceid=1&access_token=" + token);
        assertTrue(list, list.contains("本周六上午团队义诊") && list.contains("全体成员"));
    }
}
