/*
 * Drives the measuring screen opened from a patient's record, with readings typed into its fields.
 * The first test saves a blood pressure and a weight for patient 2001, then reads the server's
 * measurement page for sync id 2001 to see both stored under their types. The second test picks
 * another person in the chooser dialog and finds the reading on that person's page, sync id 2003.
 * Success is seen through the upload toast and through fields emptied after saving.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.comp.detect.CentreDetectionActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.PatientDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** Measuring for the patient or a chosen person (readings typed in place of the device) from the record. */
@RunWith(RobolectricTestRunner.class)
public class DetectionTest extends AppTestSupport {

    @Test
    public void readingIsUploadedForThePatient() throws Exception {
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        record.findViewById(R.id.btn_detect).performClick();
        final CentreDetectionActivity detect = followStartedActivity(record, CentreDetectionActivity.class);
        // The screen names the person it measures; it starts on the patient the record was opened
        // for.
        assertTrue(texts(RecordPath.root(detect)).contains("王建国"));
        ((EditText) detect.findViewById(R.id.et_detect_sbp)).setText("135");
        ((EditText) detect.findViewById(R.id.et_detect_dbp)).setText("85");
        detect.findViewById(R.id.btn_detect_save).performClick();
        waitFor(() -> "已上传".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // An upload empties the field, so this empty value shows that the form was reset as well
        // as that the toast appeared.
        assertEquals("", ((EditText) detect.findViewById(R.id.et_detect_sbp)).getText().toString());
        // a weight too
        detect.findViewById(R.id.rb_detect_weight).performClick();
        ((EditText) detect.findViewById(R.id.et_detect_weight)).setText("81.3");
        detect.findViewById(R.id.btn_detect_save).performClick();
        // The weight save is awaited through its emptied field rather than the toast, since the
        // toast text would already match from the blood pressure upload.
        waitFor(() -> "".equals(((EditText) detect.findViewById(R.id.et_detect_weight)).getText().toString()));
        // the readings are now the patient's measurements (the record's "测量记录" page), each by its type
        try (Scanner page = new Scanner(new URL(server.baseUrl() + "/doctorApp/peekList?syncid=2001").openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole stream as a single string.
            String shown = page.useDelimiter("\\A").next();
            // Blood pressure is shown as systolic/diastolic, so 135 and 85 appear as "135/85";
            // weight appears in a table cell after its type name, with its unit.
            assertTrue(shown.contains("135/85") && shown.contains("体重</td><td>81.3 kg"));
        }
    }

    @Test
    public void chosenContactIsMeasured() throws Exception {
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        record.findViewById(R.id.btn_detect).performClick();
        final CentreDetectionActivity detect = followStartedActivity(record, CentreDetectionActivity.class);
        detect.findViewById(R.id.ll_detect_person).performClick();
        final ListView persons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // me, then the contacts who allow me to measure them: 陈志强 (2003) only
        waitFor(() -> persons.getAdapter().getCount() == 2 && texts(persons).contains("陈志强"));
        assertTrue(texts(persons).contains("张医生"));
        // performItemClick needs the row view, its position and its id; position 1 picks the
        // contact, not the doctor.
        persons.performItemClick(persons.getChildAt(1), 1, persons.getAdapter().getItemId(1));
        assertEquals("陈志强", ((TextView) detect.findViewById(R.id.tv_detect_name)).getText().toString());
        ((EditText) detect.findViewById(R.id.et_detect_sbp)).setText("128");
        ((EditText) detect.findViewById(R.id.et_detect_dbp)).setText("82");
        detect.findViewById(R.id.btn_detect_save).performClick();
        waitFor(() -> "已上传".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        try (Scanner page = new Scanner(new URL(server.baseUrl() + "/doctorApp/peekList?syncid=2003").openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("128/82"));
        }
    }
}
