/*
 * Loads the recommendation list in a bare host activity after signing in, checks its two rows and
 * their order, and opens the second row in the article reader. Hosting the fragment in a plain
 * FragmentActivity keeps the app's main screen from running alongside it.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.DeprecatedActivityReadRecomm;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.cloud.home.RecommendationFragment;
import com.sellarel.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** List: the "read" recommendations, newest first; a row opens the article reader. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationListTest extends AppTestSupport {

    @Test
    public void readRecommendationsOpenTheReader() throws Exception {
        // sign in on the launcher (the doctor's teams screen, which also takes Lists from the bus, is not opened)
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(DOCTOR_PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(DOCTOR_PASSWORD);
        // Signing in through LoginActivity gives the fragment's requests a current account.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecommendationFragment()).commitNow();
        final ListView list = host.findViewById(R.id.lv_recommendation);
        // Waits for the first load, then requires exactly two rows, the first shown on top.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row; its first text is the title.
        assertEquals("糖尿病患者的运动建议", texts(list.getAdapter().getView(0, null, list)).get(0));
        assertEquals("腹膜透析患者的饮食要点", texts(list.getAdapter().getView(1, null, list)).get(0));

        TemporaryData.get("going 2 share"); // a page an earlier test shared from the reader (static store)
        // The row's own click listener opens the reader, which must load the article URL of that
        // recommendation.
        list.getAdapter().getView(1, null, list).performClick();
        DeprecatedActivityReadRecomm reader = followStartedActivity(host, DeprecatedActivityReadRecomm.class);
        assertEquals(server.baseUrl() + "/app/article?id=8001",
                shadowOf((android.webkit.WebView) reader.findViewById(R.id.wv_show)).getLastLoadedUrl());
    }
}
