/*
 * Walks the common-phrase flow from a patient message's reply screen: the more panel opens the
 * phrase list for a result. A phrase is added on its own screen, and one is deleted by long press
 * and confirmation. Tapping the new phrase then closes the list. That result is handed back by
 * hand to the reply screen, whose suggestion box must hold the picked phrase.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.msg.commonlanguage.AddCommActivity;
import com.sellarel.doctor.team.msg.commonlanguage.CommonStatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Common phrases: list, add, delete, pick one into the reply. */
@RunWith(RobolectricTestRunner.class)
public class CommonPhrasesTest extends AppTestSupport {

    @Test
    public void doctorAddsDeletesAndPicksAPhrase() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.shownMessages(team), "脚有点肿");
        waitFor(() -> texts(dispose.findViewById(R.id.rl)).toString().contains("脚有点肿"));
        dispose.findViewById(R.id.iv_fn_more).performClick();
        dispose.findViewById(R.id.tv_the_phrase).performClick();
        // Peeking leaves the start recorded, so followStartedActivity can still consume it; its
        // intent is kept for receiveResult at the end.
        android.content.Intent request = shadowOf(dispose).peekNextStartedActivityForResult().intent;
        final CommonStatementActivity phrases = followStartedActivity(dispose, CommonStatementActivity.class);
        final RecyclerView list = phrases.findViewById(R.id.rlv);
        // Three seeded phrases, one of which is the blood-pressure reminder checked below.
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(texts(list).toString().contains("请按时测量血压并记录。"));

        // add one
        phrases.findViewById(R.id.actionbar_right).performClick();
        final AddCommActivity add = followStartedActivity(phrases, AddCommActivity.class);
        ((EditText) add.findViewById(R.id.et_input_content)).setText("下周一来复查肾功能。");
        add.findViewById(R.id.actionbar_right).performClick();
        waitFor(add::isFinishing);
        new android.app.Instrumentation().callActivityOnStart(phrases); // back on the list: it reloads
        waitFor(() -> list.getChildCount() == 4);

        // delete one with a long press
        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertFalse(texts(list).toString().contains("请按时测量血压并记录。"));

        // pick the new one into the reply
        View picked = null;
        // Keeps the last row whose texts hold the new phrase; if no row matches, picked stays
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("下周一来复查肾功能。")) {
                picked = list.getChildAt(i);
            }
        }
        picked.performClick();
        assertTrue(phrases.isFinishing());
        // The list's result reaches the reply screen only through this explicit delivery; the
        // phrase is then expected in the suggestion box.
        shadowOf(dispose).receiveResult(request, shadowOf(phrases).getResultCode(), shadowOf(phrases).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(phrases).getResultCode());
        assertEquals("下周一来复查肾功能。", ((EditText) dispose.findViewById(R.id.et_doctor_suggest)).getText().toString());
    }
}
