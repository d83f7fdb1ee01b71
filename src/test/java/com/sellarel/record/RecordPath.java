/*
 * Helpers that open a patient's record directly, and find or tap views by their text. openPatient
 * skips tapping through the team screens: it builds a bare Patient, starts PatientDataActivity
 * with it, and waits until the record has filled in the rest from the server. tapText and find
 * search only views that are shown, and match a text exactly.
 */
package com.sellarel.record;

import static com.sellarel.AppTestSupport.followStartedActivity;
import static com.sellarel.AppTestSupport.texts;
import static com.sellarel.AppTestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.StartTest;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.mcloud.data.bean.java.Patient;

/** The way to a patient's record: sign in, then the patient as the team's patients tab opens it. */
final class RecordPath {

    /** 腹透随访团队 */
    static final int TEAM_ID = 1;

    private RecordPath() {
    }

    /**
     * Signs in, then opens the patient's record as the team's patients tab does
     * (PatientDataActivity.start with the patient of that row), its personal info shown.
     */
    static PatientDataActivity openPatient(int syncId, String name) throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        // Only id, team and name are set on the Patient, so every other field the record shows
        // must come from the server.
        Patient patient = new Patient();
        patient.setId(syncId);
        patient.setServiceId(TEAM_ID);
        patient.setNickName(name);
        PatientDataActivity.start(main, patient);
        // followStartedActivity takes the intent that start issued from main and turns it into the
        // running record.
        final PatientDataActivity record = followStartedActivity(main, PatientDataActivity.class);
        // the record reads the patient from the server (its phone shows then); the buttons use that copy
        waitFor(() -> record.findViewById(R.id.btn_drug) != null && record.findViewById(R.id.btn_drug).isShown()
                && texts(root(record)).toString().contains("1390000"));
        return record;
    }

    /** From the record, "send a message" (SendMsgActivity with SendMessageFragment), its shortcuts shown. */
    static SendMsgActivity openSendMessage(PatientDataActivity record) throws Exception {
        record.findViewById(R.id.btn_message).performClick();
        final SendMsgActivity send = followStartedActivity(record, SendMsgActivity.class);
        // The send screen counts as ready once its interrogation-table shortcut exists in the view
        // tree.
        waitFor(() -> send.findViewById(R.id.tv_interrogation_table) != null);
        return send;
    }

    /** Taps the nearest clickable view around the text shown. */
    static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" not shown in " + texts(root));
        }
        // Climbs from the text view to its nearest clickable ancestor, as a tap on a row would. If
        // nothing is clickable, the climb ends at the top view, which is clicked anyway.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View root, String text) {
        // A hidden view prunes its whole subtree, so text on a hidden tab or page is never
        // matched.
        if (!root.isShown()) {
            return null;
        }
        // The whole text must be equal; a view showing "王建国 男" does not match "王建国".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first in child order, and the first match wins.
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View root(Activity activity) {
        // The decor view spans the whole window, action bar included.
        return activity.getWindow().getDecorView();
    }
}
