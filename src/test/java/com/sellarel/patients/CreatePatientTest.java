/*
 * Drives CreatePatientActivity from the patients tab of team 0 and checks the order of its checks,
 * the record saved at the test server, and the refreshed list. The first test tries an empty name,
 * then an ID number with a wrong check character, then a valid one, and reads the saved patient
 * back by phone. The second test shows that a known phone is never created again, whether it
 * belongs to a member of this team or to a user of another team. In that case the member count at
 * the server stays at four.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.patient.add.CreatePatientActivity;
import com.sellarel.doctor.team.patient.add.PerfectPatientProfileActivity;
import com.sellarel.doctor.team.patient.add.SearchOkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create a patient; checked as the code checks; saved at the server; then in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CreatePatientTest extends AppTestSupport {

    @Test
    public void createAPatientThatThenStandsInTheList() throws Exception {
        TeamManageActivity team = PatientScreens.openPatientsTab(0);
        PatientScreens.tapMenuItem(team, 0);
        final CreatePatientActivity create = followStartedActivity(team, CreatePatientActivity.class);
        EditText name = create.findViewById(R.id.et_nick_name);
        EditText phone = create.findViewById(R.id.et_phone);
        EditText idCard = create.findViewById(R.id.et_idcard);

        // no name: refused before any call
        create.findViewById(R.id.actionbar_right).performClick();
        // The empty name is refused with a toast; waiting for any toast is enough because nothing
        // else has run yet.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // a wrong check character in the ID number: an error dialog
        name.setText("马\n小军");
        // The field drops the typed line break, so the name is stored without a newline.
        assertEquals("马小军", name.getText().toString());
        phone.setText("13911112222");
        idCard.setText("110101199003070021");
        PatientScreens.tapAgain(create.findViewById(R.id.actionbar_right));
        // A dialog, not a toast, rejects the ID number; it is dismissed before the corrected
        // number is tried.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The same number with a valid check character, typed in lower case; the server later
        // holds it in upper case.
        idCard.setText("11010119900307002x");
        PatientScreens.tapAgain(create.findViewById(R.id.actionbar_right));
        // Finishing shows that the save went through; the activity then starts the profile
        // completion screen.
        waitFor(create::isFinishing);
        assertEquals(PerfectPatientProfileActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // Reads the saved patient back from the server by its phone, within service 1.
        JsonObject saved = PatientScreens.call(server.baseUrl(), "/doctor/serviceMemberSearch", "serviceid", 1,
                "keyword", "13911112222").getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("马小军", saved.get("nickname").getAsString());
        assertEquals("11010119900307002X", saved.get("idcode").getAsString());
        // Neither gender nor birthday was typed on the form, so both were derived from the ID
        // number.
        assertEquals("女", saved.get("gender").getAsString());
        assertEquals("1990-03-07", saved.get("birthday").getAsString());

        // back on the patients tab
        PatientScreens.comeBackTo(team);
        final RecyclerView rows = PatientScreens.patientRows(team);
        // The four patients already in service 1 plus the new one make five rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertTrue(texts(rows).contains("马小军"));
    }

    @Test
    public void aPhoneAlreadyKnownIsNotCreatedAgain() throws Exception {
        TeamManageActivity team = PatientScreens.openPatientsTab(0);
        PatientScreens.tapMenuItem(team, 0);
        final CreatePatientActivity create = followStartedActivity(team, CreatePatientActivity.class);
        ((EditText) create.findViewById(R.id.et_nick_name)).setText("王建国");
        EditText phone = create.findViewById(R.id.et_phone);

        // a member of this team: told so, nothing saved, nothing opened
        phone.setText("13900000001");
        create.findViewById(R.id.actionbar_right).performClick();
        // The already-member message is looked for among the window's texts, since it is shown in
        // the layout rather than as a toast.
        waitFor(() -> texts(create.getWindow().getDecorView()).contains(create.getString(R.string.service_exist_user)));
        // The activity stays open, so the phone can be changed and tried again.
        assertEquals(false, create.isFinishing());

        // a user of another team: offered to be added instead (SearchOkActivity)
        phone.setText("13900000005");
        PatientScreens.tapAgain(create.findViewById(R.id.actionbar_right));
        // peek leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(SearchOkActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // Service 1 still has four members, so neither attempt saved a patient.
        assertEquals(4, PatientScreens.call(server.baseUrl(), "/doctor/serviceMemberSearch", "serviceid", 1)
                .getAsJsonArray("result").size());
    }
}
