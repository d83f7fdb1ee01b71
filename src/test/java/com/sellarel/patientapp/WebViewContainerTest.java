/*
 * Opens the knowledge page in ActivityWebViewContainer and runs its file upload path without a
 * real page. The test calls the WebView's chrome client onShowFileChooser directly, catches the
 * chooser intent that the activity started, and feeds a result back through onActivityResult. A
 * one-slot array captures the value handed to the page's callback. It first holds the picked Uri
 * and then null after a cancel.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.subscribe.FileChooser;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The in-app browser shows the page its caller passes and uploads a chosen file. */
@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest extends AppTestSupport {

    @Test
    public void knowledgePageOpensAndUploadsAChosenFile() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        ActivityWebViewContainer.toKnowledge(main);
        ActivityWebViewContainer web = followStartedActivity(main, ActivityWebViewContainer.class);

        // The title in the custom action bar view must name the knowledge base.
        assertTrue(texts(web.getSupportActionBar().getCustomView()).contains("知识库"));
        CloudWebView page = web.findViewById(R.id.wv_page);
        assertEquals(server.baseUrl() + "/app/knowledge", shadowOf(page).getLastLoadedUrl());

        // the page's file input opens the picker; the chosen file goes back to the page
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // A one-slot array lets the lambda store a result, since a lambda cannot assign a local
        // variable.
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        chrome.onShowFileChooser(page, callback, null);
        // Taking the started intent off the activity's queue gives the request code to send back.
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://files/report.pdf");
        web.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(file));
        // The page receives exactly the one Uri carried in the result's data.
        assertArrayEquals(new Uri[]{file}, received[0]);

        // a closed picker answers null, so the input can be used again
        received[0] = new Uri[0];
        chrome.onShowFileChooser(page, callback, null);
        // A canceled result carries no intent; the request code is taken from FileChooser's
        // constant instead of from a started intent.
        web.onActivityResult(FileChooser.REQUEST_CHOOSE_FILE, Activity.RESULT_CANCELED, null);
        // The callback may run later, so the test waits for null before asserting it.
        waitFor(() -> received[0] == null);
        assertNull(received[0]);
    }
}
