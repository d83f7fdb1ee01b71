/*
 * Takes the ID card reader through the patients tab. The settings screen turns reading on; cards
 * are then handed to the reader with deliver, as if scanned. The read helper waits for the tab to
 * start PatientDataActivity and returns the patient sent with it, so each delivered card pairs
 * with one opened record. The cards cover a team member, a user of another team, who is added, and
 * an unknown card, which creates a patient. The server is queried to confirm each membership. A
 * repeated number is skipped until the settings clear it.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.comp.cardreader.CardInfo;
import com.sellarel.cloud.comp.cardreader.CardReaderManager;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.msg.fragment.ReadCardSettingActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.mcloud.data.bean.java.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ID-card reader: its settings, then reading cards on the patients tab. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest extends AppTestSupport {

    @Test
    public void turnTheReaderOnAndReadCards() throws Exception {
        final TeamManageActivity team = PatientScreens.openPatientsTab(0);
        View root = PatientScreens.patientsFragment(team).getView();
        // The reader indicator stays hidden until the settings switch reading on.
        assertEquals(View.GONE, root.findViewById(R.id.tv_id_card_open).getVisibility());

        // settings: card type 2, read automatically, saved with the tick button
        PatientScreens.tapMenuItem(team, 3);
        ReadCardSettingActivity settings = followStartedActivity(team, ReadCardSettingActivity.class);
        settings.findViewById(R.id.ll_card_2).performClick();
        settings.findViewById(R.id.rb).performClick();
        settings.findViewById(R.id.actionbar_right).performClick();
        assertTrue(settings.isFinishing());
        // The saved card type reads back as 2, so the tick button stored the choice.
        assertEquals(2, CardReaderManager.getCardType(team, 1));
        PatientScreens.comeBackTo(team);
        // Back on the tab, the indicator shows and the manager reports that it is reading.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_id_card_open).getVisibility());
        assertTrue(CardReaderManager.getInstance().isReading());

        // a member's card opens the record
        assertEquals(2001, read(team, new CardInfo("王建国", "110101195803120015")).getId());
        // a known person of another team is added to this team, then opened
        assertEquals(2005, read(team, new CardInfo("孙海涛", "110106196909300053")).getId());
        // The server now lists this user as a member of service 1, so the add took place as well
        // as the open.
        assertEquals("Y", PatientScreens.call(server.baseUrl(), "/doctor/userQuery", "serviceid", 1,
                "target", "110106196909300053").getAsJsonObject("result").get("ismember").getAsString());
        // an unknown card: a new patient from the card
        Patient created = read(team, new CardInfo("吴小芳", "11010119900307002X"));
        assertEquals("吴小芳", created.getNickName());
        assertEquals("Y", PatientScreens.call(server.baseUrl(), "/doctor/userQuery", "serviceid", 1,
                "target", "11010119900307002X").getAsJsonObject("result").get("ismember").getAsString());

        // the same card again is not read twice, until the settings clear the stored number
        CardReaderManager.getInstance().getReader().deliver(new CardInfo("吴小芳", "11010119900307002X"));
        waitFor(() -> true);
        // No activity was started, so the repeated number was ignored.
        assertNull(shadowOf(team).getNextStartedActivity());
        PatientScreens.tapMenuItem(team, 3);
        settings = followStartedActivity(team, ReadCardSettingActivity.class);
        // The settings show the last number read, the one just repeated.
        assertEquals("11010119900307002X", ((TextView) settings.findViewById(R.id.tv_card_number)).getText().toString());
        settings.findViewById(R.id.tv_clear).performClick();
        // Clearing empties the stored number, so the next card is read as new.
        assertNull(CardReaderManager.getInstance().getCardNumber());
        // Reading goes on after the clear: a member's card opens record 2004.
        assertEquals(2004, read(team, new CardInfo("赵敏", "110102198801190044")).getId());
    }

    /** Hands the reader a card and returns the patient whose record the tab then opened. */
    private static Patient read(final TeamManageActivity team, CardInfo card) throws Exception {
        CardReaderManager.getInstance().getReader().deliver(card);
        // The poll uses peek so the intent stays queued; getNextStartedActivity then removes it,
        // which leaves the queue empty for the next read.
        waitFor(() -> shadowOf(team).peekNextStartedActivity() != null);
        Intent open = shadowOf(team).getNextStartedActivity();
        assertEquals(PatientDataActivity.class.getName(), open.getComponent().getClassName());
        // The patient travels in the intent as a Serializable extra under this key.
        return (Patient) open.getSerializableExtra("key:patient");
    }
}
