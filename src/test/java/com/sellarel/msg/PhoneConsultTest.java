/*
 * Drives a phone-consult message through its two outcomes: the doctor dials the patient and
 * proposes a time, or refuses with a reason. Both tests start from openConsult and send the
 * consent screen's OK result back through returnResult, because Robolectric never delivers
 * activity results by itself. Each test then waits until the conversation's reply list shows what
 * was sent.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.CallActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.msg.TelConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A phone consult: call the patient, propose a time, or refuse. */
@RunWith(RobolectricTestRunner.class)
public class PhoneConsultTest extends AppTestSupport {

    /**
     * Opens the messages tab at position 0 and then the row whose text contains the consult title.
     * It returns only once the ll_tel_content button bar is visible, so callers can tap call,
     * appoint or refuse without racing the screen's loading.
     */
    private MessageDisposeActivity openConsult() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.shownMessages(team), "申请电话咨询");
        final View buttons = dispose.findViewById(R.id.ll_tel_content);
        waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        return dispose;
    }

    /** Hands the result of the consent screen back to the conversation, as the system would. */
    private static void returnResult(MessageDisposeActivity dispose, TelConsentActivity consent, int requestCode) throws Exception {
        // Waits until the consent screen has finished and checks that it ended with RESULT_OK. The
        // intent the conversation started for a result is only peeked, not consumed. It is
        // replayed into the conversation with RESULT_OK and no data, which makes the
        // conversation's own result handler run.
        waitFor(consent::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
        Intent sent = shadowOf(dispose).peekNextStartedActivityForResult().intent;
        shadowOf(dispose).receiveResult(sent, Activity.RESULT_OK, null);
    }

    @Test
    public void doctorCallsThePatientAndProposesATime() throws Exception {
        MessageDisposeActivity dispose = openConsult();

        dispose.findViewById(R.id.btn_call).performClick();
        // Dialing goes through CallActivity: the test waits until its state label shows the
        // expected digits. It then requires an ACTION_DIAL intent, which opens the dialer with the
        // number instead of placing the call.
        final CallActivity call = followStartedActivity(dispose, CallActivity.class);
        final TextView state = call.findViewById(R.id.tv_call_state);
        waitFor(() -> state.getText().toString().contains("139"));
        Intent dialer = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());

        dispose.findViewById(R.id.btn_appoint).performClick();
        TelConsentActivity consent = followStartedActivity(dispose, TelConsentActivity.class);
        // One hour ahead keeps the proposal in the future. For example, at 09:40 it gives today's
        // date and "10:40"; at 23:30 both fields move to the next day, because both are formatted
        // from the same Date.
        Date inAnHour = new Date(System.currentTimeMillis() + 3600 * 1000L);
        ((TextView) consent.findViewById(R.id.tv_date)).setText(new SimpleDateFormat("yyyy-MM-dd").format(inAnHour));
        ((TextView) consent.findViewById(R.id.tv_time)).setText(new SimpleDateFormat("HH:mm").format(inAnHour));
        consent.findViewById(R.id.tv_send).performClick();
        returnResult(dispose, consent, 10003);

        final View replies = dispose.findViewById(R.id.rlv_replay);
        // The proposal is matched as date and time joined by one space, in the "yyyy-MM-dd HH:mm"
        // form, so the conversation must show it in exactly that form.
        final String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(inAnHour);
        waitFor(() -> texts(replies).toString().contains(when));
        assertTrue(texts(replies).toString().contains("医生已发起电话回拨"));
        // Once a time has been proposed, the call/appoint/refuse bar must be hidden.
        assertEquals(View.GONE, dispose.findViewById(R.id.ll_tel_content).getVisibility());
    }

    @Test
    public void refusingAConsultClosesItWithTheReason() throws Exception {
        MessageDisposeActivity dispose = openConsult();
        dispose.findViewById(R.id.btn_refuse).performClick();
        TelConsentActivity consent = followStartedActivity(dispose, TelConsentActivity.class);
        ((EditText) consent.findViewById(R.id.et_reason)).setText("今天门诊已满，请明天再约。");
        consent.findViewById(R.id.tv_send).performClick();
        returnResult(dispose, consent, 10004);

        final View replies = dispose.findViewById(R.id.rlv_replay);
        waitFor(() -> texts(replies).toString().contains("请明天再约"));
        final TextView send = dispose.findViewById(R.id.btn_send);
        // After a refusal, the send button must read the supplement string. contentEquals compares
        // it with whatever CharSequence the TextView holds, which need not be a String.
        waitFor(() -> dispose.getString(R.string.supplement).contentEquals(send.getText()));
    }
}
