/*
 * One end-to-end Robolectric test of a patient's remarks. It opens the remark list from 王建国's
 * record, sends a text remark, takes a photo remark through the camera, and opens that photo full
 * size. The server is queried with RecordScreens.call to confirm what was actually posted.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sellarel.AppTestSupport;
import com.sellarel.doctor.ImageActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.comment.CommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The patient's remarks: the list, a text remark, a photo remark and the photo full size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RemarksTest extends AppTestSupport {

    @Test
    public void remarksListAddTextAndPhotoAndShowThePhoto() throws Exception {
        PatientDataActivity record = RecordScreens.openPatient("腹透随访团队", "王建国");
        record.findViewById(R.id.btn_comment).performClick();
        final CommentActivity remarks = followStartedActivity(record, CommentActivity.class);
        final RecyclerView list = ((PullToRefreshRecyclerView) remarks.findViewById(R.id.fpc_rv_patient_comment))
                .getRefreshableView();
        // 王建国 starts with two remarks in the seed.
        waitFor(() -> list.getChildCount() == 2);
        // newest first, with the doctor who wrote it
        assertEquals("电话随访：腹透液出入量正常，无腹痛。", texts(list.getChildAt(0)).get(3));
        // texts returns a list, so contains means an exact text, here the author line.
        assertTrue(texts(list).toString(), texts(list).contains("来自李静"));

        ((EditText) remarks.findViewById(R.id.et_fpc_comment)).setText("  复查血常规  ");
        remarks.findViewById(R.id.btn_fpc_send).performClick();
        waitFor(() -> list.getChildCount() == 3 && texts(list.getChildAt(0)).contains("复查血常规"));
        // After a successful send, the input is emptied.
        assertEquals("", ((EditText) remarks.findViewById(R.id.et_fpc_comment)).getText().toString());

        // a photo from the camera is uploaded and posted as a remark
        remarks.findViewById(R.id.iv_pic).performClick();
        // The photo choice appears as a PopupWindow, found here as the latest one shown in the
        // application.
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.tv_take_pic).performClick();
        RecordScreens.takePhoto(remarks);
        // Three rows became four; the top row must hold its nested image list with exactly one
        // thumbnail.
        waitFor(() -> list.getChildCount() == 4 && RecordScreens.findList(list.getChildAt(0).findViewById(R.id.rlv_img)) != null
                && RecordScreens.findList(list.getChildAt(0).findViewById(R.id.rlv_img)).getChildCount() == 1);
        JsonObject posted = RecordScreens.call(server.baseUrl(), "/doctor/userRemark", "syncid", 2001, "serviceid", 1)
                .getAsJsonArray().get(0).getAsJsonObject();
        // A photo remark is posted with empty content, and its attachment points to a file
        // uploaded to the server.
        assertEquals("", posted.get("content").getAsString());
        assertTrue(posted.get("attachment").getAsString().startsWith(server.baseUrl() + "/files/"));

        // the photo opens full size
        View thumb = RecordScreens.findList(list.getChildAt(0).findViewById(R.id.rlv_img)).getChildAt(0);
        thumb.performClick();
        // The thumbnail's tap starts ImageActivity, with the image address in EXTRA_URL.
        Intent full = shadowOf(remarks).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra(ImageActivity.EXTRA_URL), full.getStringExtra(ImageActivity.EXTRA_URL)
                .startsWith(server.baseUrl() + "/files/"));
        // Building ImageActivity from that same intent must leave it running, not finishing.
        assertFalse(Robolectric.buildActivity(ImageActivity.class, full).setup().get().isFinishing());
    }
}
