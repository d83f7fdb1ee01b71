/*
 * Opens the compose screen, goes to the education material list through the phrase button, picks
 * one article and confirms. The test then asks the test server's peek endpoint for the service
 * record of the same sync and service ids and expects the article title in it. The check therefore
 * covers what the server stored, not only what the screen shows.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.education.EducationActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Education material to a patient, from the compose screen. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest extends AppTestSupport {

    @Test
    public void doctorSendsAnArticleToThePatient() throws Exception {
        SendMsgActivity compose = SendMessageTest.openCompose();
        TextView button = compose.findViewById(R.id.tv_the_phrase);
        assertEquals("宣教资料", button.getText().toString());
        button.performClick();
        final EducationActivity education = followStartedActivity(compose, EducationActivity.class);
        final RecyclerView list = education.findViewById(R.id.rlv);
        // The list is complete when all four articles are bound as rows.
        waitFor(() -> list.getChildCount() == 4);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains("如何正确测量家庭血压")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        // The action bar's right button confirms the selection, and the wait ends when the
        // education screen finishes.
        education.findViewById(R.id.actionbar_right).performClick();
        waitFor(education::isFinishing);

        String record = MsgScreens.fetch(server.baseUrl() + "/doctorApp/peekService?syncid=2001&serviceid=1");
        assertTrue(record, record.contains("如何正确测量家庭血压"));
    }
}
