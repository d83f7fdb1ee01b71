/*
 * Drives a doctor from the team's messages tab to the ongoing page, opens one conversation and
 * checks its two kinds of attachment. The web link under the message must start the web screen
 * with the article's title and a url that the test server answers with the article body. The
 * patient's PDF must be written to the Download folder and then offered to a viewer through a
 * content URI. For that, external storage is mounted and the write permission granted before the
 * attachment is tapped.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.msg.fragment.message.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** In the conversation the doctor opens the message's web link and the patient's PDF attachment. */
@RunWith(RobolectricTestRunner.class)
public class ConversationAttachmentsTest extends AppTestSupport {

    @Test
    public void doctorOpensALinkAndAFileAttachment() throws Exception {
        final TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final RecyclerView fresh = MsgScreens.shownMessages(team);
        team.findViewById(R.id.ll_my_msg).performClick();
        // Tapping the ongoing header swaps the shown page, so the wait needs both a list object
        // different from the one captured before and the expected row in it.
        waitFor(() -> MsgScreens.shownMessages(team) != fresh
                && texts(MsgScreens.shownMessages(team)).toString().contains("孕期血压偏低"));
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.shownMessages(team), "孕期血压偏低");

        // the link under the message opens in the app's web screen, at the server's article page
        final View data = dispose.findViewById(R.id.rlv_data);
        waitFor(() -> texts(data).contains("如何正确测量家庭血压"));
        data.findViewById(R.id.ll_url).performClick();
        WebActivity web = followStartedActivity(dispose, WebActivity.class);
        assertEquals("如何正确测量家庭血压", web.getIntent().getStringExtra("title"));
        assertTrue(MsgScreens.fetch(web.getIntent().getStringExtra("url")).contains("测量前静坐5分钟"));

        // the patient's PDF is downloaded to the Download folder and handed to a PDF viewer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Points the public directory at the external storage root, so the Download folder the app
        // writes to and the one resolved below are the same path.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // as on a device
        Shadows.shadowOf(dispose.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final View replies = dispose.findViewById(R.id.rlv_replay);
        waitFor(() -> texts(replies).contains("产检报告.pdf"));
        View attachment = null;
        RecyclerView list = (RecyclerView) replies;
        // Keeps the last row whose attachment name view is visible, which is the row that carries
        // a file.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_attach_name);
            if (name.getVisibility() == View.VISIBLE) {
                attachment = name;
            }
        }
        attachment.performClick();
        // A one-element array lets the lambda below store the intent it finds.
        final Intent[] viewer = new Intent[1];
        waitFor(() -> {
            // Takes started intents one at a time until a view intent turns up or the queue is
            // empty; a later call of the lambda goes on from where this one stopped.
            for (Intent next; viewer[0] == null && (next = Shadows.shadowOf(dispose).getNextStartedActivity()) != null; ) {
                viewer[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null; // skips permission requests
            }
            return viewer[0] != null;
        });
        assertEquals("application/pdf", viewer[0].getType());
        // A content scheme rather than a file scheme shows the download is handed over through a
        // provider URI.
        assertEquals("content", viewer[0].getData().getScheme());
        java.io.File file = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "产检报告.pdf");
        // ISO-8859-1 maps each byte to one char, so the start of the file compares directly with
        // the PDF header.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF-"));
    }
}
