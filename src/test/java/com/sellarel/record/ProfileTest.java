/*
 * Completes patient 2001's profile with height 175 and weight 70, then checks that the record
 * shows the new values. The first wait ensures the original 172cm is on screen, so the later 175cm
 * can only come from the record reading the patient again after saving.
 */
package com.sellarel.record;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.add.PerfectPatientProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Completing a patient's profile from the record; the record shows the saved values. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    @Test
    public void profileIsCompletedAtTheServer() throws Exception {
        final PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        waitFor(() -> texts(RecordPath.root(record)).contains("身高：172cm"));
        record.findViewById(R.id.btn_perfect_profile).performClick();
        final PerfectPatientProfileActivity profile = followStartedActivity(record, PerfectPatientProfileActivity.class);
        ((EditText) profile.findViewById(R.id.et_perfect_tall)).setText("175");
        ((EditText) profile.findViewById(R.id.et_perfect_weight)).setText("70");
        profile.findViewById(R.id.actionbar_right).performClick();
        // Saving finishes the profile screen; this wait confirms the save returned before the
        // record is checked.
        waitFor(profile::isFinishing);

        // the record reads the patient again from the server
        waitFor(() -> texts(RecordPath.root(record)).contains("身高：175cm"));
        assertTrue(texts(RecordPath.root(record)).contains("体重：70kg"));
    }
}
