/*
 * Opens Settings and then About, checks the version label and clears the cache, then opens the
 * QR-code page and sends feedback. Each screen is reached by clicking in the screen before it and
 * following the started activity, so the whole navigation chain is exercised.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.setting.SettingAboutActivity;
import com.sellarel.cloud.setting.SettingAboutDimensionActivity;
import com.sellarel.cloud.setting.SettingActivity;
import com.sellarel.cloud.setting.SettingFeedBackActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Settings, about: the version, clearing the cache, the QR-code page and sending feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest extends AppTestSupport {

    @Test
    public void aboutShowsVersionClearsCacheAndSendsFeedback() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(main, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_about).performClick();
        SettingAboutActivity about = followStartedActivity(settings, SettingAboutActivity.class);
        // The exact version label is compared, so any change to the app's version text must update
        // this test.
        assertEquals("v3.0.1", ((TextView) about.findViewById(R.id.version)).getText().toString());

        File cached = new File(about.getCacheDir(), "picture.png");
        // A file placed in the cache directory gives the clear action something to delete.
        assertTrue(cached.createNewFile());
        about.findViewById(R.id.layout_clear_cache).performClick();
        // Checked right after the click with no wait, so clearing must run before the click
        // returns.
        assertFalse(cached.exists());

        about.findViewById(R.id.textview_dimension).performClick();
        // The QR-code page only has to start; nothing on it is checked.
        followStartedActivity(about, SettingAboutDimensionActivity.class);

        about.findViewById(R.id.feedbackText).performClick();
        final SettingFeedBackActivity feedback = followStartedActivity(about, SettingFeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("界面很清楚");
        feedback.findViewById(R.id.btn_send_feedback).performClick();
        // The feedback screen finishes once the text has been sent.
        waitFor(() -> feedback.isFinishing());
    }
}
