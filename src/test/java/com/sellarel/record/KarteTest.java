/*
 * Robolectric tests for adding a medical record with a picture, starting from a patient's record.
 * The first test opens the record list and fills in a new record. It answers the album request
 * with a small file written into the cache and waits for the attachment. It then saves and feeds
 * the result back to the list to find the new record. The second test opens the album, recreates
 * the add screen as a rotation does, and delivers the album result to the new activity. It listens
 * on EventBus for the upload event and expects the finished state.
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
import com.sellarel.cloud.upload.EventUpload;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.karte.ui.AddKarteActivity;
import com.sellarel.doctor.team.patient.karte.ui.KarteActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The medical record, from the patient's record: add a record with a picture, see it listed. */
@RunWith(RobolectricTestRunner.class)
public class KarteTest extends AppTestSupport {

    @Test
    public void recordWithAPictureIsAddedAndListed() throws Exception {
        // Both tests start on the same patient record opened through RecordPath.
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        record.findViewById(R.id.btn_karte).performClick();
        final KarteActivity karte = followStartedActivity(record, KarteActivity.class);
        // Waits until the list has loaded and shows its empty text before a record is added.
        waitFor(() -> karte.findViewById(R.id.tv_no_date).isShown());

        karte.findViewById(R.id.ll_add_record).performClick();
        final AddKarteActivity add = followStartedActivity(karte, AddKarteActivity.class);
        ((EditText) add.findViewById(R.id.et_karte_content)).setText("超滤量减少，调整为2.5%腹透液");

        // the album (another app) hands back a picture
        add.findViewById(R.id.tv_karte_add_picture).performClick();
        // The album intent is taken from the record of started activities; receiveResult below
        // needs it to match the request.
        Intent album = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A 12-byte file is written so the picked picture exists and is not empty.
        File picture = new File(add.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        // The result, with a file Uri as the picked picture, goes back to whatever started the
        // album request.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final RecyclerView attachments = add.findViewById(R.id.rv_karte_attachments);
        // The attachment appears asynchronously once the picked file has been taken.
        waitFor(() -> attachments.getAdapter().getItemCount() == 1);

        add.findViewById(R.id.btn_karte_save).performClick();
        waitFor(add::isFinishing);
        // The add screen's result is delivered by hand, matched by the add screen's own start
        // intent, so the list reloads.
        shadowOf(karte).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> texts(karte.findViewById(R.id.rlv)).contains("超滤量减少，调整为2.5%腹透液"));
        // The first argument is the failure message; it lists every text in the list when the
        // second expected text is missing.
        assertTrue(texts(karte.findViewById(R.id.rlv)).toString(), texts(karte.findViewById(R.id.rlv)).contains("张明华"));
    }

    /**
     * Events are delivered on the thread that posts them while the test thread reads the list,
     * hence a thread-safe list.
     */
    private final List<EventUpload> uploads = new CopyOnWriteArrayList<>();

    /**
     * EventBus delivers to this method only while the test object is registered, between the
     * register and unregister calls below.
     */
    @Subscribe
    public void onUpload(EventUpload upload) {
        uploads.add(upload);
    }

    @Test
    public void aPicturePickedWhileTheScreenTurnsIsStillUploaded() throws Exception {
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        record.findViewById(R.id.btn_karte).performClick();
        KarteActivity karte = followStartedActivity(record, KarteActivity.class);
        karte.findViewById(R.id.ll_add_record).performClick();
        ActivityController<AddKarteActivity> add = Robolectric.buildActivity(AddKarteActivity.class,
                shadowOf(karte).getNextStartedActivity()).setup();
        add.get().findViewById(R.id.tv_karte_add_picture).performClick();
        // The album's request code is kept because the result is delivered directly after the
        // activity has been rebuilt.
        int album = shadowOf(add.get()).getNextStartedActivityForResult().requestCode;
        File picture = new File(add.get().getCacheDir(), "turned.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }

        // the screen turns while the album is open, then the album hands back the picture
        add.recreate();
        // Registration starts only after the rebuild, and the finally block always unregisters, so
        // a failing wait does not leave this test object subscribed.
        EventBus.getDefault().register(this);
        try {
            // Calls onActivityResult on the new activity directly, with the request code of the
            // album request started before the rebuild.
            shadowOf(add.get()).callOnActivityResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            waitFor(() -> !uploads.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // 2 is the finished uploadState; if the first event received has any other state, the test
        // fails.
        assertEquals(2, uploads.get(0).uploadState);
    }
}
