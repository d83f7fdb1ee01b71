/*
 * Walks through one conversation on the new-messages page: a typed reply, a photo reply, the
 * enlarged photo, closing the message and a supplement after closing. A second test opens an
 * ongoing consult with a countdown. It then reads the test server's request log to check that the
 * detail is not fetched over and over while the clock ticks. Each step waits on what the screen
 * shows, because replies come back from the server asynchronously.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The conversation: read, reply, close. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends AppTestSupport {

    @Test
    public void doctorRepliesAndClosesTheMessage() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.shownMessages(team), "脚有点肿");
        final View conversation = dispose.findViewById(R.id.rl);
        // The null check keeps the wait polling rather than throwing if the view is not there yet.
        waitFor(() -> conversation != null && texts(conversation).toString().contains("脚有点肿"));

        ((EditText) dispose.findViewById(R.id.et_doctor_suggest)).setText("减少饮水，明天来门诊复查。");
        dispose.findViewById(R.id.btn_send).performClick();
        final View replies = dispose.findViewById(R.id.rlv_replay);
        waitFor(() -> texts(replies).toString().contains("明天来门诊复查"));

        // a photo from the album goes up and is sent as a reply
        android.support.v4.view.ViewPager pager = dispose.findViewById(R.id.viewpager);
        // The fragment is taken before the tap because the bottom sheet and the uploader are found
        // in its child fragment manager.
        android.support.v4.app.Fragment conversationPage = MsgScreens.currentPage(pager);
        dispose.findViewById(R.id.tv_pic).performClick();
        waitFor(() -> conversationPage.getChildFragmentManager().findFragmentByTag("BottomFragment") != null);
        ((android.support.v4.app.DialogFragment) conversationPage.getChildFragmentManager().findFragmentByTag("BottomFragment"))
                .getDialog().findViewById(R.id.tv_from_photo_album).performClick();
        java.io.File photo = MsgScreens.picture(new java.io.File(dispose.getCacheDir(), "legs.jpg"), "jpg");
        // The album result is delivered straight to the uploader's fragment, as the picker would
        // return it, with the file URI of the picture just written.
        conversationPage.getChildFragmentManager().findFragmentByTag("ImageUploader.result")
                .onActivityResult(0x52, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        // Two items: the text reply sent above and the photo reply.
        waitFor(() -> texts(replies).size() > 0 && ((android.support.v7.widget.RecyclerView) replies).getAdapter().getItemCount() == 2);
        // a tap on the photo shows it large, from the server's copy
        android.support.v7.widget.RecyclerView photos = ((android.support.v7.widget.RecyclerView) replies)
                .getChildAt(1).findViewById(R.id.rlv_check_list);
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        com.sellarel.doctor.PictureActivity picture = followStartedActivity(dispose, com.sellarel.doctor.PictureActivity.class);
        String url = picture.getIntent().getStringExtra("url");
        // The url is passed as the assertion message so a failure shows it; the path must point at
        // the server's file store, not at the local picture.
        assertTrue(url, url.contains("/files/") && MsgScreens.fetch(url).length() > 0);

        dispose.findViewById(R.id.tv_close_msg).performClick();
        // The close button asks for confirmation in an alert dialog, and only the positive button
        // goes on with the close.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView send = dispose.findViewById(R.id.btn_send);
        // Once the message is closed, the send button's label changes to the supplement string,
        // which is the signal the close took effect.
        waitFor(() -> dispose.getString(R.string.supplement).contentEquals(send.getText()));
        assertEquals(View.VISIBLE, dispose.findViewById(R.id.rl_already_warn).getVisibility());
        assertTrue(texts(replies).toString().contains("明天来门诊复查"));

        // a closed message still takes a supplement
        ((EditText) dispose.findViewById(R.id.et_doctor_suggest)).setText("复查时带上化验单。");
        send.performClick();
        waitFor(() -> texts(replies).toString().contains("复查时带上化验单"));
    }

    @Test
    public void anOpenConsultCountsDownWithoutReloadingInALoop() throws Exception {
        final TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final android.support.v7.widget.RecyclerView fresh = MsgScreens.shownMessages(team);
        team.findViewById(R.id.ll_my_msg).performClick();
        waitFor(() -> MsgScreens.shownMessages(team) != fresh
                && texts(MsgScreens.shownMessages(team)).toString().contains("孕期血压偏低"));
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.shownMessages(team), "孕期血压偏低");
        final TextView state = dispose.findViewById(R.id.tv_reply_state);
        // the server gives the time left (asked 20 hours ago, a day to answer): about 4 hours
        waitFor(() -> state.getText().toString().matches("0[34]:\\d\\d:\\d\\d"));
        // Twenty rounds of 25 ms give about half a second of ticks, so a reload triggered by the
        // countdown would have time to show in the log.
        for (int i = 0; i < 20; i++) {
            waitFor(() -> true);
            Thread.sleep(25);
        }
        String log = MsgScreens.fetch(server.baseUrl() + "/app/apilog");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence: a log holding the name twice splits into three pieces, giving 2.
        int details = log.split("serviceMessageDetail", -1).length - 1;
        // At most three loads are tolerated; fetching again on every tick would pass that bound
        // within the rounds above.
        assertTrue("detail loaded " + details + " times", details <= 3);
    }
}
