package com.sellarel.cloudmisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.assignment.TaskIntroductionActivity;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 (task introduction): the task's introduction page opens and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class TaskIntroductionTest extends AppTestSupport {

    @Test
    public void introductionPageOpensAndCloses() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        String url = server.baseUrl() + "/app/knowledge";
        TaskIntroductionActivity.start(main, url, 7);
        TaskIntroductionActivity intro = followStartedActivity(main, TaskIntroductionActivity.class);
        CloudWebView page = intro.findViewById(R.id.webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        intro.findViewById(R.id.lv_title_left_1).performClick();
        assertTrue(intro.isFinishing());
    }
}
