/*
 * Checks a patient's questionnaire list. After signing in, the test builds the screen from the
 * intent that ProFileListActivity.start issues for patient 2001 and waits for its two
 * questionnaires. Tapping one starts a web screen, whose URL points at the test server's profile
 * page and carries the patient's syncid and the doctor's token.
 */
package com.sellarel.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.doctor.team.patient.ProFileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The questionnaire list of a patient. The patient record's "more" sheet starts it; here it
 * is started with the same extras after signing in (the record has tests of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireListTest extends AppTestSupport {

    @Test
    public void questionnairesListAndOpenForThePatient() throws Exception {
        MyTeamActivity main = PatientScreens.signIn();
        // The same token must come back in the questionnaire URL.
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // start only issues the intent, so it is read back and the screen is built from it.
        ProFileListActivity.start(main, token, 2001);
        Intent start = shadowOf(main).getNextStartedActivity();
        final ProFileListActivity list = Robolectric.buildActivity(ProFileListActivity.class, start).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Patient 2001 has two questionnaires, loaded asynchronously.
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows).toString(), texts(rows).contains("健康状况调查表"));
        assertTrue(texts(rows).contains("透析生活质量问卷"));

        rows.getChildAt(0).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        // The web screen receives its address as the "url" extra.
        Uri url = Uri.parse(web.getStringExtra("url"));
        assertEquals("2001", url.getQueryParameter("syncid"));
        assertEquals(token, url.getQueryParameter("access_token"));
        assertTrue(url.toString().startsWith(server.baseUrl() + "/app/profile?id="));
    }
}
