/*
 * Opens team 1's new-patient list from the red dot on the patients tab and checks that the count
 * is 2. It then checks that the two rows show the newly joined patients with join dates in
 * yyyy-MM-dd form, and that a row opens the patient record. After the tab comes back into view,
 * the dot hides, and the server reports a new count of 0.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.data.fragment.PatientNewUserActivity;
import com.sellarel.mcloud.data.bean.java.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The team's newly joined patients. */
@RunWith(RobolectricTestRunner.class)
public class PatientNewUserTest extends AppTestSupport {

    @Test
    public void newPatientsListsTheNewlyJoinedAndMarksThemSeen() throws Exception {
        TeamManageActivity team = PatientScreens.openPatientsTab(0);
        final View root = PatientScreens.patientsFragment(team).getView();
        final TextView dot = root.findViewById(R.id.tv_new_user_red_dot);
        // The count loads asynchronously after the tab opens.
        waitFor(() -> "2".equals(dot.getText().toString()));
        root.findViewById(R.id.rl_new_user).performClick();
        PatientNewUserActivity newUsers = followStartedActivity(team, PatientNewUserActivity.class);
        final RecyclerView list = newUsers.findViewById(R.id.rv_new_user);
        // The adapter is set only after the list loads, so both conditions are awaited.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        String shown = texts(list).toString();
        assertEquals(true, shown.contains("陈志强") && shown.contains("赵敏"));
        for (int i = 0; i < 2; i++) {
            String joined = ((TextView) list.getChildAt(i).findViewById(R.id.tv_new_patient_date)).getText().toString();
            // The shown date is the failure message, so a wrong format is visible in the report.
            assertTrue(joined, joined.matches("\\d{4}-\\d{2}-\\d{2}"));
        }
        list.getChildAt(0).performClick();
        Intent open = shadowOf(newUsers).getNextStartedActivity();
        assertEquals(PatientDataActivity.class.getName(), open.getComponent().getClassName());

        // seen: the count on the patients tab is gone
        PatientScreens.comeBackTo(team);
        // comeBackTo replays stop and restart, which reloads the count; a count of zero hides the
        // dot as INVISIBLE.
        waitFor(() -> dot.getVisibility() == View.INVISIBLE);
        // Reads the count straight from the server; zero shows that the patients were marked seen
        // there too, not only hidden on screen.
        assertEquals("0", PatientScreens.call(server.baseUrl(), "/doctor/serviceNewUsers", "serviceid", 1,
                "read_it", "N").getAsJsonObject("result").get("new_num").getAsString());
    }

}
