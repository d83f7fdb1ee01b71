package com.sellarel.cloudmisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.assignment.TaskDetailActivity;
import com.sellarel.cloud.assignment.TaskTodayFragment;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3 (today's tasks): the fragment shows the account's tasks of today; a web task's row opens its detail, a measuring task's closes without a module. */
@RunWith(RobolectricTestRunner.class)
public class TaskTodayTest extends AppTestSupport {

    @Test
    public void todaysTasksLoadAndARowOpensItsDetail() throws Exception {
        StartTest.signInAndOpenTeams();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TaskTodayFragment()).commitNow();
        final ListView list = host.findViewById(R.id.lv_assignment_task_today);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("孕期营养课", "0/1", "测量血压", "1/2")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        TaskDetailActivity detail = followStartedActivity(host, TaskDetailActivity.class);
        CloudWebView page = (CloudWebView) ((ViewGroup) detail.findViewById(R.id.vp_Container)).getChildAt(0);
        assertEquals(server.baseUrl() + "/app/agreement", shadowOf(page).getLastLoadedUrl());

        // a measuring task: no measure module is registered, so the null module gives no page and the detail closes
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(followStartedActivity(host, TaskDetailActivity.class).isFinishing());
    }
}
