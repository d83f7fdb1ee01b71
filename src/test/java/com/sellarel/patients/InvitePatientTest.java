/*
 * Walks the add-patient flow from the patients tab menu through three phone lookups against the
 * test server. A number already in team 1 only raises a toast. A number belonging to a user of
 * another team opens the found screen, whose apply button opens the patient record and leaves the
 * user findable in team 1. An unknown number raises a dialog offering to create the patient, and
 * the share button starts a chooser carrying invitation text. Every step waits on visible state
 * because each lookup answers asynchronously.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.add.AddPatientActivity;
import com.sellarel.doctor.team.patient.add.CreatePatientActivity;
import com.sellarel.doctor.team.patient.add.SearchOkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite a patient: look a user up by phone, request to add, or invite. */
@RunWith(RobolectricTestRunner.class)
public class InvitePatientTest extends AppTestSupport {

    @Test
    public void lookUpByPhoneAddsAFoundUserOrInvites() throws Exception {
        TeamManageActivity team = PatientScreens.openPatientsTab(0);
        // Index 1 is the invite item in the menu order asserted in PatientListTest, and it starts
        // AddPatientActivity.
        PatientScreens.tapMenuItem(team, 1);
        final AddPatientActivity add = followStartedActivity(team, AddPatientActivity.class);
        EditText phone = add.findViewById(R.id.et_input);

        // already in the team
        phone.setText("13900000001");
        add.findViewById(R.id.iv_search).performClick();
        // Polls until the latest toast matches, since the lookup answers after the click returns.
        waitFor(() -> add.getString(R.string.patient_already_exist).equals(ShadowToast.getTextOfLatestToast()));

        // a user of the other team: found, then asked for
        phone.setText("13900000005");
        // The search icon counts only one click per second, so a plain click this soon after the
        // first would be dropped.
        PatientScreens.tapAgain(add.findViewById(R.id.iv_search));
        // Peeking leaves the intent in place so that followStartedActivity can still consume it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        final SearchOkActivity found = followStartedActivity(add, SearchOkActivity.class);
        assertTrue(texts(found.getWindow().getDecorView()).contains("孙海涛"));
        found.findViewById(R.id.tv_apply_add).performClick();
        waitFor(found::isFinishing);
        // getNextStartedActivity consumes the intent the found screen started as it finished.
        assertEquals(PatientDataActivity.class.getName(),
                shadowOf(found).getNextStartedActivity().getComponent().getClassName());
        // Team 1's member search now returns the user, so the apply request added them to this
        // team on the server.
        assertEquals("孙海涛", PatientScreens.call(server.baseUrl(), "/doctor/serviceMemberSearch", "serviceid", 1,
                "keyword", "13900000005").getAsJsonArray("result").get(0).getAsJsonObject().get("nickname").getAsString());

        // The add screen closes itself once the found screen has succeeded.
        assertTrue(add.isFinishing());

        // nobody has this phone: offer to create; or invite through the chat app (share stand-in)
        PatientScreens.tapMenuItem(team, 1);
        // A fresh add screen is needed because the first one is already finishing.
        final AddPatientActivity again = followStartedActivity(team, AddPatientActivity.class);
        ((EditText) again.findViewById(R.id.et_input)).setText("13977776666");
        again.findViewById(R.id.iv_search).performClick();
        // The dialog appears only after the lookup returns empty, so the test waits for it to be
        // both created and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the create screen's intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent create = shadowOf(again).getNextStartedActivity();
        assertEquals(CreatePatientActivity.class.getName(), create.getComponent().getClassName());
        again.findViewById(R.id.ll_share_weixin).performClick();
        Intent share = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent, whose text must not be empty.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }
}
