/*
 * Drives the group screens end to end against the test server. It lists team 1's three groups,
 * builds a group from two chosen patients, reopens that group to rename it, and then ticks a group
 * for one patient in the chooser the patient record uses. Robolectric does not pass results
 * between activities by itself. The test therefore keeps each started intent with
 * peekNextStartedActivity and hands RESULT_OK back with receiveResult once the child finishes,
 * which makes the manager reload its list. Server state is read back through members.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.patient.cluster.ChoosePatientActivity;
import com.sellarel.doctor.team.patient.cluster.ClusterChooseActivity;
import com.sellarel.doctor.team.patient.cluster.ClusterDetailsActivity;
import com.sellarel.doctor.team.patient.cluster.ClusterManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Groups: list, create with chosen patients, view members, rename, set a patient's groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PatientGroupsTest extends AppTestSupport {

    @Test
    public void createRenameAndSetGroups() throws Exception {
        TeamManageActivity team = PatientScreens.openPatientsTab(0);
        PatientScreens.patientsFragment(team).getView().findViewById(R.id.rl_cluster).performClick();
        final ClusterManagerActivity manager = followStartedActivity(team, ClusterManagerActivity.class);
        final RecyclerView groups = manager.findViewById(R.id.rv_cluster);
        // The seeded team 1 has exactly three groups, which load asynchronously.
        waitFor(() -> groups.getChildCount() == 3);
        assertTrue(texts(groups).toString(), texts(groups).contains("腹透患者"));

        // a new group of two chosen patients
        manager.findViewById(R.id.actionbar_right).performClick();
        // The intent is kept for the later receiveResult, and peeking also leaves it for
        // followStartedActivity.
        Intent chooseIntent = shadowOf(manager).peekNextStartedActivity();
        final ChoosePatientActivity choose = followStartedActivity(manager, ChoosePatientActivity.class);
        final RecyclerView people = ((PullToRefreshRecyclerView) choose.findViewById(R.id.refresh_recycler_view))
                .getRefreshableView();
        assertFalse(choose.isFinishing());
        // All four patients of team 1 must be laid out before any row can be found.
        waitFor(() -> people.getChildCount() == 4);
        // row returns null for a name that is not laid out, so a missing patient fails here with a
        // NullPointerException.
        PatientScreens.row(people, "陈志强").performClick();
        PatientScreens.row(people, "赵敏").performClick();
        choose.findViewById(R.id.actionbar_right).performClick();
        Intent detailsIntent = shadowOf(choose).peekNextStartedActivity();
        final ClusterDetailsActivity details = followStartedActivity(choose, ClusterDetailsActivity.class);
        assertFalse(details.isFinishing());
        // The details screen shows exactly the two chosen patients.
        assertEquals(2, texts(details.findViewById(R.id.recycler_view)).size());
        ((EditText) details.findViewById(R.id.et_cluster_name)).setText("复查组");
        details.findViewById(R.id.actionbar_right).performClick();
        waitFor(details::isFinishing);
        // Results go back innermost first: the chooser gets the details result, then the manager
        // gets the chooser's.
        shadowOf(choose).receiveResult(detailsIntent, Activity.RESULT_OK, null);
        shadowOf(manager).receiveResult(chooseIntent, Activity.RESULT_OK, null);
        // The new group makes four rows once the manager reloads.
        waitFor(() -> groups.getChildCount() == 4);
        // The server stores both patients under the new name, in the order it returns them.
        assertEquals("[陈志强, 赵敏]", members("复查组").toString());

        // open it: its members; rename it
        Intent editIntent = openGroup(manager, groups, "复查组");
        final ClusterDetailsActivity edit = followStartedActivity(manager, ClusterDetailsActivity.class);
        assertEquals("复查组", ((EditText) edit.findViewById(R.id.et_cluster_name)).getText().toString());
        assertTrue(texts(edit.findViewById(R.id.recycler_view)).contains("赵敏"));
        ((EditText) edit.findViewById(R.id.et_cluster_name)).setText("复查一组");
        edit.findViewById(R.id.actionbar_right).performClick();

        waitFor(edit::isFinishing);
        shadowOf(manager).receiveResult(editIntent, Activity.RESULT_OK, null);
        // Waiting on both conditions shows the row was renamed, not added beside the old one.
        waitFor(() -> texts(groups).contains("复查一组") && !texts(groups).contains("复查组"));
        assertEquals("[陈志强, 赵敏]", members("复查一组").toString());

        // a patient's groups (as the patient record opens it): tick 高血压 for 陈志强
        Intent set = new Intent(manager, ClusterChooseActivity.class).putExtra("serviceId", 1).putExtra("syncId", 2003);
        // setup runs create, start and resume, so the chooser begins loading at once.
        final ClusterChooseActivity chooser = Robolectric.buildActivity(ClusterChooseActivity.class, set).setup().get();
        final RecyclerView ticks = chooser.findViewById(R.id.recycler_view);
        // Four rows: the three seeded groups plus the renamed one.
        waitFor(() -> ticks.getChildCount() == 4);
        PatientScreens.row(ticks, "高血压").performClick();
        chooser.findViewById(R.id.actionbar_right).performClick();
        waitFor(chooser::isFinishing);
        assertTrue(members("高血压").contains("陈志强"));
        // Ticking one more group keeps the patient's existing membership.
        assertTrue(members("复查一组").contains("陈志强"));
    }

    /**
     * Clicks the group's row and peeks the started intent, so the caller can follow it and later
     * return a result to it.
     */
    private static Intent openGroup(Activity manager, RecyclerView groups, String name) {
        PatientScreens.row(groups, name).performClick();
        return shadowOf(manager).peekNextStartedActivity();
    }

    /** The names in a group of team 1, as the server holds them. */
    private List<String> members(String group) throws Exception {
        // Scans every label of team 1; an unknown group gives an empty list, and two labels with
        // the same name would have their names merged.
        List<String> names = new ArrayList<>();
        JsonArray all = PatientScreens.call(server.baseUrl(), "/doctor/memberLabels", "serviceid", 1)
                .getAsJsonArray("result");
        for (JsonElement g : all) {
            if (group.equals(g.getAsJsonObject().get("label").getAsString())) {
                for (JsonElement p : g.getAsJsonObject().getAsJsonArray("patients")) {
                    names.add(p.getAsJsonObject().get("nickname").getAsString());
                }
            }
        }
        return names;
    }
}
