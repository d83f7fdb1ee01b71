/*
 * Answers the health questionnaire's open questions and submits them, then checks the assessment
 * page the app opens afterwards. The list shows only the questions the seed account has not
 * answered. The test answers some of them by radio button, by value dialog and by date dialog,
 * then taps submit. It then fetches the assessment page over HTTP and reads the account's stored
 * height.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.cloudwebview.HealthAssessmentActivity;
import com.sellarel.cloud.comp.cloudwebview.QAHealthActivity;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

/** The questionnaire asks what is unanswered; the answers are submitted and the assessment page opens. */
@RunWith(RobolectricTestRunner.class)
public class HealthQuestionnaireTest extends AppTestSupport {

    @Test
    public void answeredQuestionnaireOpensTheAssessment() throws Exception {
        // granted, so the teams screen starts no permission request among the screens below
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MyTeamActivity main = StartTest.signInAndOpenTeams();
        // jump2AQHealth starts the questionnaire from main. The test waits for that intent, takes
        // it and builds the activity itself, with visible() so that list rows are laid out.
        HealthAssessmentActivity.jump2AQHealth(main);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        QAHealthActivity qa = Robolectric.buildActivity(QAHealthActivity.class, intent).setup().visible().get();
        final ListView list = qa.findViewById(R.id.lv_qacontent);
        // the seed doctor has answered hypertension and smoking already
        assertEquals("[糖尿病, Y、有, N、无, 心脏病, Y、有, N、无, 身高, cm, 体重, kg, 出生日期]", texts(list).toString());

        ((RadioGroup) list.getChildAt(0).findViewById(R.id.adaptiveradiogroup)).getChildAt(0).performClick();
        list.getChildAt(2).findViewById(R.id.tv_profile_value).performClick();
        // The third row's value dialog is confirmed as shown, and the list is later expected to
        // show 160 for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list.getChildAt(4).findViewById(R.id.tv_profile_value).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1980, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(list).containsAll(Arrays.asList("160", "1980-5-20")));
        qa.getSupportActionBar().getCustomView().findViewById(R.id.ibRightBarItem).performClick();

        // The assessment page is started with main as the starting context, so the test waits on
        // main once more.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        HealthAssessmentActivity page = followStartedActivity(main, HealthAssessmentActivity.class);
        String url = shadowOf((CloudWebView) page.findViewById(R.id.wv_page)).getLastLoadedUrl();
        // The page URL must start with the assessment path for user 1001.
        assertTrue(url, url.startsWith(server.baseUrl() + "/app/healthAssessmentPage?userid=1001"));
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes Scanner return the whole stream as a single token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Unanswered items read the placeholder, and the answers given earlier by the seed
            // account show next to the new ones.
            assertTrue(html, html.contains("<li>高血压：有</li><li>糖尿病：有</li><li>心脏病：未填写</li>"
                    + "<li>吸烟：否</li><li>身高：160 cm</li><li>体重：未填写</li><li>出生日期：1980-5-20</li>"));
        }
        // The height answer is also written to the current account, exactly, with no tolerance.
        assertEquals(160f, AccountProxy.getInstance().getCurrentAccount().getTall(), 0f);
    }
}
