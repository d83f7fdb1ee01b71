/*
 * Robolectric tests that drive the patient record through its less common branches against the
 * test server at server.baseUrl(). The branches are a patient newly added with no groups or
 * consults, blank and over-long remarks, remark paging by pulling up, and the custom check entry.
 * Each test reaches the record through RecordScreens.openPatient. Any data the test needs is
 * posted with RecordScreens.call before the screen that reads it opens. Results are checked on
 * screen, or by asking the server again with call, which sees what the app actually sent.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.check.CustomCheckAddActivity;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.add.PerfectPatientProfileActivity;
import com.sellarel.doctor.team.patient.cluster.ClusterChooseActivity;
import com.sellarel.doctor.team.patient.comment.CommentActivity;

import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Branches the record rests on: a patient filed by the doctor, the remark text rules and paging,
 * the custom check entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RecordBranchesTest extends AppTestSupport {

    @Test
    public void aFiledPatientWithoutGroupsOrConsultsOffersProfileCompletionAndAddingAGroup() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        // The member is added after sign-in, because call sends the signed-in doctor's token. It
        // is added before openPatient taps the team, so the team's patient list already holds 马小军
        // when it loads.
        RecordScreens.call(server.baseUrl(), "/doctor/memberAdd", "serviceid", 1, "username", "马小军", "phone", "13911112222");
        PatientDataActivity record = RecordScreens.openPatient(main, "腹透随访团队", "马小军");
        View root = record.findViewById(R.id.tv_nickname).getRootView();
        // texts gathers every text under the window root, so the empty-record notice is found
        // wherever the layout places it.
        assertTrue(texts(root).contains("暂无诊疗记录"));
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_add_cluster).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.btn_perfect_profile).getVisibility());
        // assertStarted consumes the next started intent, so each button is clicked and checked in
        // turn. Clicking both first would leave the group screen's intent to be compared with
        // PerfectPatientProfileActivity.
        record.findViewById(R.id.tv_add_cluster).performClick();
        RecordScreens.assertStarted(record, ClusterChooseActivity.class);
        record.findViewById(R.id.btn_perfect_profile).performClick();
        RecordScreens.assertStarted(record, PerfectPatientProfileActivity.class);
    }

    @Test
    public void anEmptyRemarkIsRefusedAndALongOneIsCutTo300Characters() throws Exception {
        PatientDataActivity record = RecordScreens.openPatient("腹透随访团队", "刘秀英");
        record.findViewById(R.id.btn_comment).performClick();
        CommentActivity remarks = followStartedActivity(record, CommentActivity.class);
        final RecyclerView list = ((PullToRefreshRecyclerView) remarks.findViewById(R.id.fpc_rv_patient_comment))
                .getRefreshableView();
        // 刘秀英 starts with one remark. Waiting for its row makes the sends below happen only after
        // the list's first load has finished.
        waitFor(() -> list.getChildCount() == 1);
        EditText input = remarks.findViewById(R.id.et_fpc_comment);
        // Three spaces count as empty: the toast names the refusal, and the server still lists
        // just the one remark, so nothing was posted.
        input.setText("   ");
        remarks.findViewById(R.id.btn_fpc_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RecordScreens.call(server.baseUrl(), "/doctor/userRemark", "syncid", 2002, "serviceid", 1)
                .getAsJsonArray().size());

        // 301 copies of one character, one past the limit.
        char[] tooLong = new char[301];
        Arrays.fill(tooLong, '字');
        input.setText(new String(tooLong));
        remarks.findViewById(R.id.btn_fpc_send).performClick();
        // The adapter's count is the old remark plus the new one. It is used here instead of
        // laid-out children, which could lag behind.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Index 0 is read as the remark just sent, and its stored content has 300 characters, not
        // 301.
        assertEquals(300, RecordScreens.call(server.baseUrl(), "/doctor/userRemark", "syncid", 2002, "serviceid", 1)
                .getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString().length());
    }

    @Test
    public void remarksComeThirtyAPageAndPullingUpLoadsTheRest() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        // The 30 posts are added to the two remarks 王建国 already has, for 32 in all. The first page
        // then fills exactly 30, and one pull loads the remaining 2.
        for (int i = 1; i <= 30; i++) {
            RecordScreens.call(server.baseUrl(), "/doctor/userRemark", "syncid", 2001, "serviceid", 1, "content", "随访 " + i);
        }
        PatientDataActivity record = RecordScreens.openPatient(main, "腹透随访团队", "王建国");
        record.findViewById(R.id.btn_comment).performClick();
        CommentActivity remarks = followStartedActivity(record, CommentActivity.class);
        final PullToRefreshRecyclerView pull = remarks.findViewById(R.id.fpc_rv_patient_comment);
        final RecyclerView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        // A full first page leaves pulling from the end switched on.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());

        // Pulling from the end only starts once the list cannot scroll further down, so the test
        // scrolls to the last row and waits for that.
        list.scrollToPosition(29);
        waitFor(() -> !list.canScrollVertically(1));
        // A hand-made drag: down at y 900, sixteen moves up in 50-pixel steps to y 100, then up
        // there. All events share one time stamp, and x stays on the middle of the view.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 900, 0));
        for (int y = 850; y >= 100; y -= 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 100, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 32);
        // the last page was short: no more pulling
        assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
    }

    @Test
    public void anOtherCheckOpensTheCustomEntryAndItsResultReloadsThePage() throws Exception {
        PatientDataActivity record = RecordScreens.openPatient("腹透随访团队", "王建国");
        CloudWebView web = RecordScreens.webView(RecordScreens.showTab(record, "检查"));
        // Of the bridge buttons, the one whose data-payload contains OTHER is the custom check.
        Element other = RecordScreens.bridgeButtons(web).select("[data-payload*=OTHER]").first();
        RecordScreens.press(web, other);
        Intent entry = shadowOf(record).getNextStartedActivity();
        assertEquals(CustomCheckAddActivity.class.getName(), entry.getComponent().getClassName());
        // A cancelled entry must leave the page alone, with no reload at all.
        shadowOf(record).receiveResult(entry, Activity.RESULT_CANCELED, null);
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // A second press starts a new entry intent. Only RESULT_OK from it makes the web view
        // reload, exactly once.
        RecordScreens.press(web, other);
        entry = shadowOf(record).getNextStartedActivity();
        shadowOf(record).receiveResult(entry, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
