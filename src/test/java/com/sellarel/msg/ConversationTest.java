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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the conversation: read, reply, close. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ConversationTest extends AppTestSupport {

    @Test
    public void doctorRepliesAndClosesTheMessage() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.newMessages(team), "脚有点肿");
        final View conversation = dispose.findViewById(R.id.rl);
        waitFor(() -> conversation != null && texts(conversation).toString().contains("脚有点肿"));

        ((EditText) dispose.findViewById(R.id.et_doctor_suggest)).setText("减少饮水，明天来门诊复查。");
        dispose.findViewById(R.id.btn_send).performClick();
        final View replies = dispose.findViewById(R.id.rlv_replay);
        waitFor(() -> texts(replies).toString().contains("明天来门诊复查"));

        dispose.findViewById(R.id.tv_close_msg).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView send = dispose.findViewById(R.id.btn_send);
        waitFor(() -> dispose.getString(R.string.supplement).contentEquals(send.getText()));
        System.out.println("CONV " + texts(dispose.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, dispose.findViewById(R.id.rl_already_warn).getVisibility());
        assertTrue(texts(replies).toString().contains("明天来门诊复查"));
    }
}
