/*
 * Checks two web readers by playing the page's side of the bridge. pageCalls invokes the object
 * registered as CloudBridgeNative with a handler name and data, as the page script would. The test
 * then checks the title, the share button and the share chooser's text. In the recommended-article
 * reader the share waits for a tap; in the column page it opens as soon as the share info arrives.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.home.DeprecatedActivityReadColumn;
import com.sellarel.cloud.home.DeprecatedActivityReadRecomm;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Readers: a column page shares what it sends; a recommended article, its bridge (title, share menu, share info) and its share. */
@RunWith(RobolectricTestRunner.class)
public class ReadRecommTest extends AppTestSupport {

    /** What the page's script does: WebViewJavascriptBridge.callHandler(name, data). */
    private static void pageCalls(CloudWebView page, String handler, String data) throws Exception {
        // The bridge's class is not named here, so send is found and called by reflection. The
        // empty third argument is passed through unchanged. Idling the main looper lets the
        // handler's UI work finish before the caller asserts.
        Object bridge = shadowOf(page).getJavascriptInterface("CloudBridgeNative");
        bridge.getClass().getMethod("send", String.class, String.class, String.class).invoke(bridge, handler, data, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articleSetsTitleAndSharesItsInfo() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        String url = server.baseUrl() + "/app/article?id=1";
        DeprecatedActivityReadRecomm.start(main, url);
        DeprecatedActivityReadRecomm reader = followStartedActivity(main, DeprecatedActivityReadRecomm.class);
        CloudWebView page = reader.findViewById(R.id.wv_show);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        View bar = reader.getSupportActionBar().getCustomView();
        View share = bar.findViewById(R.id.ib_right_second);
        // The share button stays hidden until the page asks for the share menu.
        assertEquals(View.GONE, share.getVisibility());

        pageCalls(page, "setTitle", "孕期饮食");
        assertEquals("孕期饮食", ((TextView) bar.findViewById(R.id.tv_actionbar_title)).getText().toString());
        pageCalls(page, "showShareMenu", null);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The share info is only stored here; the chooser appears when the share button is tapped.
        pageCalls(page, "getShareInfo", "{\"title\":\"孕期饮食七要点\",\"description\":\"少食多餐\",\"url\":\"" + url + "\"}");

        share.performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and its EXTRA_TEXT must carry
        // both the title and the URL.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("孕期饮食七要点") && text.contains(url));
    }

    @Test
    public void columnSharesWhatThePageSends() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        String url = server.baseUrl() + "/app/article?id=2";
        DeprecatedActivityReadColumn.start(main, url, url, "food");
        DeprecatedActivityReadColumn column = followStartedActivity(main, DeprecatedActivityReadColumn.class);
        CloudWebView page = column.findViewById(R.id.wv_show);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // Unlike the article reader, the column page starts the chooser right after getShareInfo,
        // with no tap.
        pageCalls(page, "showShareMenu", null);
        pageCalls(page, "getShareInfo", "{\"title\":\"控糖食谱\",\"url\":\"" + url + "\"}");
        Intent chooser = shadowOf(column).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("控糖食谱") && text.contains(url));
    }
}
