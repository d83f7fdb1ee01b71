/*
 * Sends the first questionnaire in the list to patient 2001 from the message screen's shortcut.
 * The list loads, and the first entry's text is tapped. The confirmation dialog's positive button
 * sends the questionnaire, and the table screen then finishes with a toast confirming it was sent.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.drug.QuestionTableActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Send a questionnaire to a patient, from the message screen's shortcut. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest extends AppTestSupport {

    @Test
    public void questionnaireIsSentToThePatient() throws Exception {
        SendMsgActivity send = RecordPath.openSendMessage(RecordPath.openPatient(2001, "王建国"));
        send.findViewById(R.id.tv_interrogation_table).performClick();
        final QuestionTableActivity table = followStartedActivity(send, QuestionTableActivity.class);
        final RecyclerView list = table.findViewById(R.id.rlv);
        waitFor(() -> list.getChildCount() > 0);
        // Tapping the first entry by its own text keeps the test from depending on which
        // questionnaires the server lists.
        RecordPath.tapText(list, texts(list).get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(table::isFinishing);
        assertEquals("问诊表已发送", ShadowToast.getTextOfLatestToast());
    }
}
