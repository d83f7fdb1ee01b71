package com.sellarel.msg;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: opening a message shows its tabs: the conversation, the consult history, the patient, the server's links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OpenMessageTest extends AppTestSupport {

    @Test
    public void openingAConsultShowsItsTabs() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.newMessages(team), "脚有点肿");
        final ViewPager pager = dispose.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 3);
        String tabs = texts(dispose.findViewById(R.id.indicator)).toString();
        System.out.println("TABS " + tabs + " " + texts(dispose.getWindow().getDecorView()));
        assertTrue(tabs, tabs.contains("问诊") && tabs.contains("历史咨询"));
    }
}
