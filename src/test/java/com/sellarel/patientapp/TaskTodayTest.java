/*
 * Runs today's task list end to end. After sign-in, TaskTodayFragment is added to a bare
 * FragmentActivity and loads two tasks, and each row click starts TaskDetailActivity. The first
 * row's detail loads a web page; the second row's detail shows a blood pressure form whose save
 * uploads the reading. The upload is confirmed by querying the test server's measurement list with
 * the account's id and token. A fresh fragment then replaces the first one, and its progress must
 * rise from 1/2 to 2/2.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.assignment.TaskDetailActivity;
import com.sellarel.cloud.assignment.TaskTodayFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.framework.data.bean.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** Today's tasks: the fragment shows the account's tasks of today; a web task's row opens its detail, a measuring task's opens its module's page, whose typed reading is uploaded and counts in the task's progress. */
@RunWith(RobolectricTestRunner.class)
public class TaskTodayTest extends AppTestSupport {

    @Test
    public void todaysTasksLoadAndARowOpensItsDetail() throws Exception {
        StartTest.signInAndOpenTeams();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TaskTodayFragment()).commitNow();
        // commitNow attached the fragment synchronously, so its list is already in the activity's
        // view tree.
        final ListView list = host.findViewById(R.id.lv_assignment_task_today);
        // Tasks arrive asynchronously; the two rows are the web task and the measuring task.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Under Robolectric the ListView does not build its rows by itself; populateItems creates
        // them so that texts and getChildAt can see them.
        shadowOf(list).populateItems();
        // Progress reads done/total: the web task is at 0/1 and the measuring task at 1/2 before
        // this test adds a reading.
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("孕期营养课", "0/1", "测量血压", "1/2")));

        // Position and id 0 go with child 0, and the click runs the list's item click listener.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TaskDetailActivity detail = followStartedActivity(host, TaskDetailActivity.class);
        CloudWebView page = (CloudWebView) ((ViewGroup) detail.findViewById(R.id.vp_Container)).getChildAt(0);
        assertEquals(server.baseUrl() + "/app/agreement", shadowOf(page).getLastLoadedUrl());

        // a measuring task (blood pressure): its module's page takes a typed reading, which reaches the server as mine
        list.performItemClick(list.getChildAt(1), 1, 1);
        TaskDetailActivity measure = followStartedActivity(host, TaskDetailActivity.class);
        assertTrue(texts(measure.findViewById(R.id.vp_Container)).containsAll(java.util.Arrays.asList("测量血压", "收缩压", "舒张压")));
        ((EditText) measure.findViewById(R.id.et_detect_sbp)).setText("131");
        ((EditText) measure.findViewById(R.id.et_detect_dbp)).setText("79");
        measure.findViewById(R.id.btn_detect_save).performClick();
        // The toast is the only sign here that the upload finished, so its text is polled for.
        waitFor(() -> "已上传".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Account me = AccountProxy.getInstance().getCurrentAccount();
        // Queries the server directly with the signed-in account's id and access token, so the
        // check does not rest on what the app shows.
        try (Scanner records = new Scanner(new URL(server.baseUrl() + "/app/measureList?type=bp&syncid=" + me.getId()
                + "&access_token=" + me.getAccessToken()).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body; the reading is stored as
            // systolic and diastolic joined by a slash, 131/79.
            assertTrue(records.useDelimiter("\\A").next().contains("\"value\":\"131/79\""));
        }

        // opened again, the task counts today's readings: 2/2
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new TaskTodayFragment()).commitNow();
        final ListView again = host.findViewById(R.id.lv_assignment_task_today);
        // populateItems runs inside the poll because the rows have to be rebuilt each time the
        // adapter's data may have changed.
        waitFor(() -> {
            shadowOf(again).populateItems();
            return texts(again).contains("2/2");
        });
    }
}
