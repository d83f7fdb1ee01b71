/*
 * Opens a friend's card the way the app does, through ActivityViewFriendDetail.start from the main
 * screen. It then checks what the card shows: names, the care star, the web summary URL and that
 * page's content fetched with page, and the settings screen behind the action-bar button. A second
 * contact with a pending invitation shows no summary and resends its invitation from the dropdown
 * button. summaryUrl and page are reused by the profile test to recheck the summary after an edit.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.ActivityViewFriendDetailSetting;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** A friend's card, started as its callers start it: details, the web summary, settings. */
@RunWith(RobolectricTestRunner.class)
public class FriendCardTest extends AppTestSupport {

    /** The page at url as the web view would get it. */
    static String page(String url) throws Exception {
        // Try-with-resources closes both the stream and the scanner.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    static String summaryUrl(ActivityViewFriendDetail card) {
        WebView web = card.findViewById(R.id.cpv_summary);
        // Robolectric records the URL instead of loading it. The result is null if the view never
        // loaded one.
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void friendCard() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        ContactPerson friend = AddFriendTest.contactWithPhone("13900000001");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ActivityViewFriendDetail.start(main, friend);
        ActivityViewFriendDetail card = followStartedActivity(main, ActivityViewFriendDetail.class);
        List<String> shown = texts(card.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("王叔") && shown.contains("王建国"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.contact_person_detail_care).getVisibility());
        String url = summaryUrl(card);
        // The summary must come from the test server and carry the friend's sync id and an access
        // token.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("/app/peekSummary?syncid=2001&access_token="));
        // Fetched directly, the page shows the friend's height from the server data.
        assertTrue(page(url).contains("身高：172 cm"));

        // The settings button lives in the action bar's custom view, not in the content view.
        card.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_first_settting).performClick();
        ActivityViewFriendDetailSetting settings = followStartedActivity(card, ActivityViewFriendDetailSetting.class);
        assertTrue(texts(settings.findViewById(android.R.id.content)).contains("王叔"));

        // a contact whose invitation is pending: no summary; the upload button sends the invitation again
        ActivityViewFriendDetail.start(main, AddFriendTest.contactWithPhone("13700000009"));
        ActivityViewFriendDetail pending = followStartedActivity(main, ActivityViewFriendDetail.class);
        assertEquals(View.GONE, pending.findViewById(R.id.cpv_summary).getVisibility());
        pending.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_first_dropdown).performClick();
        // The dialog is showing right after the click. The toast is then awaited without pressing
        // any of the dialog's buttons.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
    }
}
