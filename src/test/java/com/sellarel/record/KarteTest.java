/*
 * Adds a medical record with one picture for patient 2001 and checks that it is listed. The list
 * screen starts empty. The add screen takes text and a picture handed back for its album request,
 * and saving finishes it. Once the result is passed to the list screen, the list shows the new
 * text and the author's name.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.karte.ui.AddKarteActivity;
import com.sellarel.doctor.team.patient.karte.ui.KarteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The medical record, from the patient's record: add a record with a picture, see it listed. */
@RunWith(RobolectricTestRunner.class)
public class KarteTest extends AppTestSupport {

    @Test
    public void recordWithAPictureIsAddedAndListed() throws Exception {
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        record.findViewById(R.id.btn_karte).performClick();
        final KarteActivity karte = followStartedActivity(record, KarteActivity.class);
        // The empty-state view being shown confirms that the first load finished with no records,
        // so the later entry comes from this test.
        waitFor(() -> karte.findViewById(R.id.tv_no_date).isShown());

        karte.findViewById(R.id.ll_add_record).performClick();
        final AddKarteActivity add = followStartedActivity(karte, AddKarteActivity.class);
        ((EditText) add.findViewById(R.id.et_karte_content)).setText("超滤量减少，调整为2.5%腹透液");

        // the album (another app) hands back a picture
        add.findViewById(R.id.tv_karte_add_picture).performClick();
        // getNextStartedActivity takes the album intent off the queue, and it is reused below as
        // the request the result answers.
        Intent album = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A small file is written to the cache directory, and its file Uri is handed back as the
        // album's pick.
        File picture = new File(add.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final RecyclerView attachments = add.findViewById(R.id.rv_karte_attachments);
        // The attachment list reaching one item shows the returned picture was taken in.
        waitFor(() -> attachments.getAdapter().getItemCount() == 1);

        add.findViewById(R.id.btn_karte_save).performClick();
        waitFor(add::isFinishing);
        // Robolectric does not pass results back, so RESULT_OK is delivered to the list screen
        // with the add screen's intent; that result is what the list answers by loading again.
        shadowOf(karte).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> texts(karte.findViewById(R.id.rlv)).contains("超滤量减少，调整为2.5%腹透液"));
        assertTrue(texts(karte.findViewById(R.id.rlv)).toString(), texts(karte.findViewById(R.id.rlv)).contains("张明华"));
    }
}
