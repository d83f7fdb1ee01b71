/*
 * Saves dialysis prescriptions and reads them back. The peritoneal test opens the form from
 * patient 2001's record, sets two exchanges, fills each row's volume and dwell time, and checks
 * the computed total. It then saves and reopens the form to see the stored values. The
 * hemodialysis test opens from patient 2003's message screen, picks a frequency and a session
 * length, saves and reopens, then follows the history to a detail entry.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.extraneal.ExtranealRecipeActivity;
import com.sellarel.doctor.team.hemodialysis.HemodialysisRecipeActivity;
import com.sellarel.doctor.team.hemodialysis.HemodialysisRecipeHistoryActivity;
import com.sellarel.doctor.team.hemodialysis.HemodialysisRecipeHistoryDetailActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dialysis prescriptions, from the patient's record and from the message screen. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsTest extends AppTestSupport {

    /** Types into a field and leaves it, as the adapter stores a value when its field loses focus. */
    private static void enter(EditText field, String text) {
        field.setText(text);
        // setText alone does not call the focus listener, so it is called with false to act as
        // leaving the field; without it the row value would not be stored.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    private static ExtranealRecipeActivity openPd(PatientDataActivity record) throws Exception {
        record.findViewById(R.id.btn_recipe).performClick();
        return followStartedActivity(record, ExtranealRecipeActivity.class);
    }

    @Test
    public void peritonealPrescriptionIsSavedAndReadAgain() throws Exception {
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        final ExtranealRecipeActivity pd = openPd(record);
        ((EditText) pd.findViewById(R.id.et_count_value)).setText("2");
        final RecyclerView rows = pd.findViewById(R.id.rv_list);
        // Setting the count to 2 creates two rows, and the wait makes sure both exist before their
        // fields are filled.
        waitFor(() -> rows.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            enter((EditText) rows.getChildAt(i).findViewById(R.id.volume_edit), "2000");
            enter((EditText) rows.getChildAt(i).findViewById(R.id.dwell_time_edit), "4");
        }
        // The total is the sum of the row volumes: 2 × 2000 = 4000.
        assertEquals("4000", ((TextView) pd.findViewById(R.id.tv_total_inject)).getText().toString());
        pd.findViewById(R.id.actionbar_right_text).performClick();
        waitFor(pd::isFinishing);
        // Saving finishes the form and shows this toast, so both together confirm the save
        // succeeded.
        assertEquals("处方已保存", ShadowToast.getTextOfLatestToast());

        // opened again (after the button's one-second tap guard), the form holds what the server stored
        Thread.sleep(1100);
        final ExtranealRecipeActivity again = openPd(record);
        // The reopened form fills from the server, so the test waits for the total 4000 before
        // checking the count.
        waitFor(() -> "4000".equals(((TextView) again.findViewById(R.id.tv_total_inject)).getText().toString()));
        assertEquals("2", ((EditText) again.findViewById(R.id.et_count_value)).getText().toString());
    }

    @Test
    public void hemodialysisPrescriptionIsSavedAndListedInItsHistory() throws Exception {
        SendMsgActivity send = RecordPath.openSendMessage(RecordPath.openPatient(2003, "陈志强"));
        // The hemodialysis shortcut may not be visible when the screen opens, so the test waits
        // until it is shown before tapping it.
        waitFor(() -> send.findViewById(R.id.tv_hd).isShown());
        send.findViewById(R.id.tv_hd).performClick();
        final HemodialysisRecipeActivity hd = followStartedActivity(send, HemodialysisRecipeActivity.class);
        hd.findViewById(R.id.rl_frequency_normal).performClick();
        final Dialog choices = ShadowDialog.getLatestDialog();
        // The frequency choices fill in after the dialog opens, so the test waits for the wanted
        // entry before tapping it.
        waitFor(() -> RecordPath.find(choices.getWindow().getDecorView(), "每周3次") != null);
        RecordPath.tapText(choices.getWindow().getDecorView(), "每周3次");
        ((EditText) hd.findViewById(R.id.et_time_normal)).setText("4");
        hd.findViewById(R.id.tv_commit).performClick();
        waitFor(hd::isFinishing);
        assertEquals("血透处方已保存", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.tv_hd).performClick();
        final HemodialysisRecipeActivity again = followStartedActivity(send, HemodialysisRecipeActivity.class);
        // The reopened form shows the stored 4 hours once it has loaded from the server.
        waitFor(() -> "4".equals(((EditText) again.findViewById(R.id.et_time_normal)).getText().toString()));
        again.findViewById(R.id.rl_history).performClick();
        final HemodialysisRecipeHistoryActivity history = followStartedActivity(again, HemodialysisRecipeHistoryActivity.class);
        // A history row joins frequency and hours, so 每周3次 with 4 becomes "每周3次，每次4小时".
        waitFor(() -> texts(RecordPath.root(history)).contains("每周3次，每次4小时"));
        RecordPath.tapText(RecordPath.root(history), "每周3次，每次4小时");
        HemodialysisRecipeHistoryDetailActivity detail = followStartedActivity(history, HemodialysisRecipeHistoryDetailActivity.class);
        assertTrue(texts(RecordPath.root(detail)).contains("每周3次"));
    }
}
