/*
 * Opens a new consult and checks the message screen's tabs, then its history page. The tab labels
 * must include the conversation, the history and the personal info, with the history tab present
 * once only. The shadow WebView only records the URL it was asked to load. So the test fetches
 * that URL from the test server itself and checks that the page names the patient and the
 * complaint.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a message shows its tabs: the conversation, the consult history, the patient, the server's links. */
@RunWith(RobolectricTestRunner.class)
public class OpenMessageTest extends AppTestSupport {

    @Test
    public void openingAConsultShowsItsTabs() throws Exception {
        TeamManageActivity team = MsgScreens.openMessagesTab(0);
        final MessageDisposeActivity dispose = MsgScreens.openRow(team, MsgScreens.shownMessages(team), "脚有点肿");
        final ViewPager pager = dispose.findViewById(R.id.viewpager);
        // The pager is taken as ready once it has more than three pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 3);
        String tabs = texts(dispose.findViewById(R.id.indicator)).toString();
        assertTrue(tabs, tabs.contains("问诊") && tabs.contains("历史咨询") && tabs.contains("个人信息"));
        // The first and last index match only if the history label appears exactly once.
        assertEquals(tabs, tabs.indexOf("历史咨询"), tabs.lastIndexOf("历史咨询"));
        final View conversation = dispose.findViewById(R.id.rl);
        waitFor(() -> texts(conversation).contains("王建国") && texts(conversation).toString().contains("脚有点肿"));

        // the consult history: the server's page of the patient's consults
        pager.setCurrentItem(1);
        // Page 1 is the history tab; the wait covers both the fragment's view and the load call.
        waitFor(() -> webView(dispose) != null && shadowOf(webView(dispose)).getLastLoadedUrl() != null);
        String page = MsgScreens.fetch(shadowOf(webView(dispose)).getLastLoadedUrl());
        assertTrue(page, page.contains("王建国") && page.contains("脚有点肿"));
    }

    private static WebView webView(MessageDisposeActivity dispose) {
        ViewPager pager = dispose.findViewById(R.id.viewpager);
        android.support.v4.app.Fragment page = MsgScreens.currentPage(pager);
        // Null until the current page's view is created; the cast expects the view with the
        // webview id to be a WebView.
        return page.getView() == null ? null : (WebView) page.getView().findViewById(R.id.webview);
    }
}
