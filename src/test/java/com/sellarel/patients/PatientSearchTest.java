/*
 * Opens the search screen from the patients tab and searches team 1 in four ways. A partial name
 * is searched with the keyboard's search action, and a phone number with the icon. A phone number
 * that belongs only to the other team shows the empty view. A row of the results opens the record
 * of the matching patient.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.PatientSearchActivity;
import com.sellarel.mcloud.data.bean.java.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Search the team's patients by name or phone; a row opens the patient's record. */
@RunWith(RobolectricTestRunner.class)
public class PatientSearchTest extends AppTestSupport {

    @Test
    public void searchByNameWithTheKeyboardAndByPhoneWithTheIcon() throws Exception {
        TeamManageActivity team = PatientScreens.openPatientsTab(0);
        PatientScreens.patientsFragment(team).getView().findViewById(R.id.search_shade).performClick();
        final PatientSearchActivity search = followStartedActivity(team, PatientSearchActivity.class);
        EditText input = search.findViewById(R.id.ce_search_patient);
        final RecyclerView results = search.findViewById(R.id.rv_list);

        input.setText("刘秀");
        // Simulates the keyboard's search key, the first of the two ways to start a search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter() != null && results.getChildCount() == 1);
        assertEquals("刘秀英", texts(results).get(0));

        input.setText("13900000004");
        // The icon is the other way and must give the same kind of result.
        search.findViewById(R.id.iv_icon_search).performClick();
        waitFor(() -> texts(results).contains("赵敏"));
        // The phone search matches exactly one patient.
        assertEquals(1, results.getAdapter().getItemCount());

        input.setText("13900000005");    // in the other team only
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Another team's patient is never listed; the empty view shows instead.
        waitFor(() -> search.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);

        input.setText("赵");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the list to be visible again as well as for the name, since the previous
        // search left the empty view up.
        waitFor(() -> results.getVisibility() == View.VISIBLE && texts(results).contains("赵敏"));
        results.getChildAt(0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(PatientDataActivity.class.getName(), open.getComponent().getClassName());
        // The record receives the Patient under "key:patient", and 2004 is that patient's id.
        assertEquals(2004, ((Patient) open.getSerializableExtra("key:patient")).getId());
    }
}
