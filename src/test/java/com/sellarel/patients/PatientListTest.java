/*
 * Covers the patients tab of a team in two tests. The first files a patient through the server,
 * then checks the A-to-Z rows with their letter headers, the new-patient count, and that a long
 * press deletes only a filed patient. It then checks the popup menu's four items and the create,
 * groups and new-patient screens. The second adds 24 patients to team 2 and checks that a pull-up
 * past the first page of 20 loads all 27.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.msg.adapter.ListPatientAdapter;
import com.sellarel.doctor.team.patient.add.CreatePatientActivity;
import com.sellarel.doctor.team.patient.cluster.ClusterManagerActivity;
import com.sellarel.doctor.team.patient.data.fragment.PatientNewUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The patients tab of a team. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PatientListTest extends AppTestSupport {

    @Test
    public void patientsTabListsAtoZDeletesAndOpensItsMenu() throws Exception {
        // a patient the doctor filed without an app account: the only kind that may be deleted
        com.sellarel.doctor.team.MyTeamActivity main = PatientScreens.signIn();
        // A patient added with only a name and phone has no app account, which is the kind a long
        // press may delete.
        PatientScreens.call(server.baseUrl(), "/doctor/memberAdd", "serviceid", 1, "username", "马小军",
                "phone", "13911112222");
        final TeamManageActivity team = PatientScreens.openPatientsTab(main, 0);
        final RecyclerView rows = PatientScreens.patientRows(team);
        // Patients are sorted by initial, and each letter header comes before its patients among
        // the row texts.
        assertEquals(Arrays.asList("C", "陈志强", "L", "刘秀英", "M", "马小军", "W", "王建国", "Z", "赵敏"),
                texts(rows));
        View root = PatientScreens.patientsFragment(team).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.assort_patient).getVisibility());
        // The count includes the patient just filed: it is one more than PatientNewUserTest sees,
        // where nobody is filed.
        assertEquals("3", ((TextView) root.findViewById(R.id.tv_new_user_red_dot)).getText().toString());

        // a long press on an app user offers nothing; on the filed patient it asks, then deletes
        PatientScreens.row(rows, "王建国").performLongClick();
        // The null check covers the case where no dialog was ever created.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        PatientScreens.row(rows, "马小军").performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter counts patients, not letter headers: five before the delete, four after.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertFalse(texts(rows).contains("马小军"));
        JsonObject found = PatientScreens.call(server.baseUrl(), "/doctor/serviceMemberSearch", "serviceid", 1,
                "keyword", "马小军");
        // The patient is gone from the server as well as from the list.
        assertEquals(0, found.getAsJsonArray("result").size());

        // the menu: create, invite, broadcast, card reader
        team.findViewById(R.id.actionbar_right).performClick();
        // The popup is attached to the application, so it is read from the application's shadow.
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View content = menu.getContentView();
        // Robolectric does not lay out popup contents, so they are measured at 600 px wide and up
        // to 1000 px tall, which makes the menu's RecyclerView create its rows.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView items = content.findViewById(R.id.rv_menu);
        List<String> shown = texts(items);
        assertEquals(Arrays.asList(team.getString(R.string.create_patient), team.getString(R.string.invite_patient),
                team.getString(R.string.send_broad_cast), team.getString(R.string.setting_card_reader)), shown);
        // Index 0 is the create item.
        items.getChildAt(0).performClick();
        followStartedActivity(team, CreatePatientActivity.class);

        // groups and new patients
        root.findViewById(R.id.rl_cluster).performClick();
        followStartedActivity(team, ClusterManagerActivity.class);
        root.findViewById(R.id.rl_new_user).performClick();
        followStartedActivity(team, PatientNewUserActivity.class);
    }

    /** Patients filed together share a join second; paging by the last row's join time still shows all 27 of team 2. */
    @Test
    public void patientsFiledTogetherAreAllPaged() throws Exception {
        // Team 2 starts with three patients, so 24 more make 27; added in a quick loop, they share
        // a join second.
        com.sellarel.doctor.team.MyTeamActivity main = PatientScreens.signIn();
        for (int i = 0; i < 24; i++) {
            PatientScreens.call(server.baseUrl(), "/doctor/memberAdd", "serviceid", 2, "username", "患者" + i);
        }
        TeamManageActivity team = PatientScreens.openPatientsTab(main, 1);
        final ListPatientAdapter adapter = (ListPatientAdapter) PatientScreens.patientRows(team).getAdapter();
        // The first page holds 20 patients.
        assertEquals(20, adapter.getPatientCount());
        PullToRefreshRecyclerView view = PatientScreens.patientsFragment(team).getView().findViewById(R.id.rlv_patient);
        // The list must rest at its end before the pull-up gesture can load more.
        view.getRefreshableView().scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        boolean intercepted = false;
        // A synthetic upward drag from y 1000 to y 0; the first short move lets the view decide to
        // intercept, and the release starts loading the next page.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 940}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0);
            // Once intercepted, the flag stays set for the rest of the gesture.
            intercepted = intercepted || view.onInterceptTouchEvent(event);
            // As a parent ViewGroup would, the view's own handler always gets DOWN, to record
            // where the drag starts, and every later event only after interception.
            if (intercepted || e[0] == MotionEvent.ACTION_DOWN) {
                view.onTouchEvent(event);
            }
        }
        waitFor(() -> adapter.getPatientCount() > 20);
        // Exactly 27 means paging by the last row's join time neither skipped nor repeated
        // patients who share that second.
        assertEquals(27, adapter.getPatientCount());
    }
}
