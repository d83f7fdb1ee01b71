/*
 * Sends a text and one picture to a patient from the compose screen reached through that patient's
 * info page, then reads the server to see that both arrived. openCompose walks from the message
 * list to the conversation, to its third pager page and to compose. The test then feeds a picture
 * in as the album's result, taps send and fetches the stored message over HTTP.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A message with a photo to one patient, from the patient's info page. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest extends AppTestSupport {

    /** Opens the message, its patient page, and the compose screen for that patient. */
    static SendMsgActivity openCompose() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.shownMessages(team), "脚有点肿");
        final ViewPager pager = dispose.findViewById(R.id.viewpager);
        // Page index 2 exists only once the adapter reports more than two pages, so the wait must
        // come before setCurrentItem.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        pager.setCurrentItem(2);
        // The page fragment's view can still be null right after the page change, so the button
        // lookup waits for it.
        waitFor(() -> MsgScreens.currentPage(pager).getView() != null);
        MsgScreens.currentPage(pager).getView().findViewById(R.id.btn_message).performClick();
        // The click starts compose from the conversation; waiting for a started intent makes the
        // following step find it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(dispose).peekNextStartedActivity() != null);
        return followStartedActivity(dispose, SendMsgActivity.class);
    }

    @Test
    public void doctorSendsTextAndAPhotoToThePatient() throws Exception {
        final SendMsgActivity compose = openCompose();
        Fragment fragment = compose.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ((EditText) compose.findViewById(R.id.et_input_content)).setText("请把这张饮食表打印出来。");

        // the album hands back a picture file
        File picture = MsgScreens.picture(new File(compose.getCacheDir(), "diet.png"), "png");
        // Delivered straight to the fragment as the album's result would be, with a file Uri
        // pointing at the written picture.
        fragment.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final RecyclerView images = MsgScreens.find(fragment.getView());
        // The image list reaching two items is taken as the sign that the picture was added.
        waitFor(() -> images.getAdapter().getItemCount() == 2);

        compose.findViewById(R.id.actionbar_right).performClick();
        waitFor(compose::isFinishing);
        // Waiting for compose to finish and then reading the server record proves the text was
        // stored, not just shown locally.
        String record = MsgScreens.fetch(server.baseUrl() + "/doctorApp/peekService?syncid=2001&serviceid=1");
        assertTrue(record, record.contains("请把这张饮食表打印出来"));
        // the photo went up first and travels with the message
        String token = com.sellarel.cloud.base.account.AccountProxy.getInstance().getAccount().getAccessToken();
        String list = MsgScreens.fetch(server.baseUrl() + "/doctor/serviceMessageList?serviceid=1&access_token=" + token);
        // Cuts the list from the sent text to the first closing brace, so the file checks apply to
        // that message's own object only. This holds only while the text itself contains no '}'.
        String sent = list.substring(list.indexOf("请把这张饮食表打印出来"));
        sent = sent.substring(0, sent.indexOf('}'));
        assertTrue(sent, sent.contains("/files/") && sent.contains("2001_service_msg_"));
    }
}
