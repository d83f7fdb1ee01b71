/*
 * Opens two task web pages from the team screen and uses the Robolectric WebView shadow to check
 * which URL each one loaded. Both tests sign in first and build their URLs from the test server's
 * base URL. The introduction test also checks that its left title button finishes the activity.
 * The detail test checks that, with a WebTaskProvider, the detail puts a CloudWebView as the first
 * child of its container and loads the task's URL.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import android.view.ViewGroup;

import com.sellarel.cloud.assignment.TaskDetailActivity;
import com.sellarel.cloud.assignment.TaskIntroductionActivity;
import com.sellarel.cloud.assignment.controller.WebTaskProvider;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Task pages: a web task opens in the task detail; the introduction page opens and closes. */
@RunWith(RobolectricTestRunner.class)
public class TaskPagesTest extends AppTestSupport {

    @Test
    public void introductionPageOpensAndCloses() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        String url = server.baseUrl() + "/app/knowledge";
        TaskIntroductionActivity.start(main, url, 7);
        TaskIntroductionActivity intro = followStartedActivity(main, TaskIntroductionActivity.class);
        CloudWebView page = intro.findViewById(R.id.webView);
        // getLastLoadedUrl reports what was passed to loadUrl, so an exact match means the given
        // URL was loaded unchanged, with nothing appended.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        intro.findViewById(R.id.lv_title_left_1).performClick();
        // isFinishing turns true as soon as finish() is called, so this shows that the click
        // closes the page.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void webTaskOpensItsPageInTheDetail() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        Assignment task = new Assignment();
        task.setName("孕期营养课");
        task.setType("education");
        task.setUrl(server.baseUrl() + "/app/article?id=1");
        TaskDetailActivity.start(main, new WebTaskProvider(), task);
        TaskDetailActivity detail = followStartedActivity(main, TaskDetailActivity.class);
        ViewGroup container = detail.findViewById(R.id.vp_Container);
        // The provider's page is expected at child 0; the cast fails if the detail shows some
        // other view there first.
        CloudWebView page = (CloudWebView) container.getChildAt(0);
        assertEquals(task.getUrl(), shadowOf(page).getLastLoadedUrl());
    }
}
