/*
 * Checks both paths of a message push. Delivered while the team screen is open, it must make the
 * new-messages list reload, so a phone consult answered by another doctor leaves the list. Handed
 * over as a tapped notification, it must make the main screen start the message screen for the id
 * in the payload. That screen then has to show the reply posted earlier.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.defender.DefenderManager;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.mcloud.defender.CloudPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A push about a message refreshes the lists, and tapping it opens the message. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest extends AppTestSupport {

    /**
     * Push payload naming service 1, message 3003 and sync 2003; the same string is used for both
     * deliveries.
     */
    private static final String PUSH = "{\"type\":\"service_msg\",\"msgtype\":13,\"serviceid\":1,\"messageid\":3003,"
            + "\"typename\":\"电话咨询\",\"syncid\":2003}";

    @Test
    public void aMessagePushRefreshesTheListAndOpensTheMessage() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final RecyclerView fresh = MsgScreens.shownMessages(team);
        // Three new messages before the push, one of them the phone consult.
        assertEquals(3, fresh.getAdapter().getItemCount());

        // another doctor of the team answers the phone consult; the push tells this app
        answerElsewhere(3003, "已安排护士回电。");
        // The answer is posted first, so the reload the push causes already sees the message as
        // answered.
        DefenderManager.getInstance().deliver(new CloudPush("service_msg", PUSH));
        waitFor(() -> fresh.getAdapter().getItemCount() == 2);
        assertTrue(!texts(fresh).toString().contains("申请电话咨询"));

        // the doctor taps the notification: the main screen opens the message
        DefenderManager.handOver(new CloudPush("service_msg", PUSH));
        MyTeamActivity main = Robolectric.buildActivity(MyTeamActivity.class, new Intent()).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Intents without a component are implicit ones the main screen also starts; the first
        // explicit one has to be the message screen.
        while (open != null && open.getComponent() == null) { // (what else the main screen starts)
            open = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(MessageDisposeActivity.class.getName(), open.getComponent().getClassName());
        // Building the message screen from the captured intent keeps its extras, so it opens the
        // message named in the push.
        final MessageDisposeActivity dispose = Robolectric.buildActivity(MessageDisposeActivity.class, open).setup().get();
        final View replies = dispose.findViewById(R.id.rlv_replay);
        waitFor(() -> replies != null && texts(replies).toString().contains("已安排护士回电"));
    }

    /** A reply posted to the server as the app would, outside the screens under test. */
    private void answerElsewhere(int messageId, String content) throws Exception {
        String token = AccountProxy.getInstance().getAccount().getAccessToken();
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/doctor/serviceMessagePost").openConnection();
        c.setDoOutput(true);
        // The content is URL-encoded because it holds non-ASCII text inside a form body.
        c.getOutputStream().write(("access_token=" + token + "&messageid=" + messageId + "&content="
                + java.net.URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // An errcode of 0 in the JSON answer is the server's success.
        assertTrue(MsgScreens.fetchBody(c).contains("\"errcode\":0"));
    }
}
