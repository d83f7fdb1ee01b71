/*
 * Navigation and server helpers shared by the record tests. openPatient taps through the real
 * screens: the team row, the team's third tab, then the patient row. It returns the record once
 * its body data has loaded. showTab, webView, bridgeButtons and press let a test fetch a web tab's
 * page and invoke its native bridge as a tap would. takePhoto answers a camera intent with a real
 * file. call posts to the test server as the signed-in doctor, which lets a test seed data or read
 * back what the app sent.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The way to a patient's record from the start, and what the record's tests share. */
final class RecordScreens {

    private RecordScreens() {
    }

    /** Row of the first list under root (root itself may be the list) that shows the text, or null. */
    static View rowWithText(View root, String text) {
        // findList returns the first RecyclerView depth-first. Only rows currently laid out are
        // searched, so a row scrolled out of view is not found.
        RecyclerView list = findList(root);
        // A null list stops the loop at once, and the method returns null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in, taps the team, its patients tab and the patient; returns the record with its info loaded. */
    static PatientDataActivity openPatient(String team, final String patient) throws Exception {
        return openPatient(StartTest.signInAndOpenTeams(), team, patient);
    }

    /** From the teams screen: taps the team, its patients tab and the patient. */
    static PatientDataActivity openPatient(MyTeamActivity main, String team, final String patient) throws Exception {
        // The cache is emptied before any screen opens, so a later camera request in this test
        // resolves against this test's data folder.
        forgetFileProviderRoots();
        // rowWithText returns null if the team is not shown, which fails here with a
        // NullPointerException instead of a tap.
        rowWithText(main.findViewById(R.id.rlv_team_list), team).performClick();
        final TeamManageActivity manage = AppTestSupport.followStartedActivity(main, TeamManageActivity.class);
        ((FragmentTabHost) manage.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // Both the patient list view and the row must exist, because the tab's content and its
        // rows arrive after the tab switch.
        AppTestSupport.waitFor(() -> manage.findViewById(R.id.rlv_patient) != null
                && rowWithText(manage.findViewById(R.id.rlv_patient), patient) != null);
        rowWithText(manage.findViewById(R.id.rlv_patient), patient).performClick();
        final PatientDataActivity record = AppTestSupport.followStartedActivity(manage, PatientDataActivity.class);
        // A non-empty height text marks the record's patient info as loaded.
        AppTestSupport.waitFor(() -> ((TextView) record.findViewById(R.id.tv_tall)).getText().length() > 0);
        return record;
    }

    /** Shows the record's tab with the title; returns its page fragment. */
    static Fragment showTab(PatientDataActivity record, String title) throws Exception {
        final ViewPager pager = record.findViewById(R.id.viewpager);
        // the built-in tabs stand until the server's menu replaces them
        AppTestSupport.waitFor(() -> pager.getAdapter().getCount() > 1 && "健康动态".equals(pager.getAdapter().getPageTitle(1)));
        // The tab is found by title, not by position, because the server's menu decides the order.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) {
                // Passing false switches to the page without smooth scrolling, so the page changes
                // at once.
                pager.setCurrentItem(i, false);
                // Asks the adapter for the page fragment at i. The wait that follows covers the
                // case where the fragment has no view yet.
                final Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
                AppTestSupport.waitFor(() -> page.getView() != null);
                return page;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    static CloudWebView webView(Fragment page) {
        return page.getView().findViewById(R.id.webview);
    }

    /** The bridge buttons of the page the web view loaded, as the server serves it. */
    static org.jsoup.select.Elements bridgeButtons(CloudWebView web) throws Exception {
        // Jsoup makes a fresh request for the last URL the web view loaded. The elements therefore
        // show the server's current page, not the web view's DOM, and any element with a
        // data-handler attribute counts as a button.
        String url = shadowOf(web).getLastLoadedUrl();
        return Jsoup.connect(url).get().select("[data-handler]");
    }

    /** Does what tapping the button does in the page: the bridge's call of its handler. */
    static void press(CloudWebView web, Element button) throws Exception {
        // The object the web view registered under "CloudBridgeNative" is called directly, with
        // the button's handler and payload and an empty third argument.
        CloudWebView.NativeBridge bridge = (CloudWebView.NativeBridge) shadowOf(web).getJavascriptInterface("CloudBridgeNative");
        bridge.send(button.attr("data-handler"), button.attr("data-payload"), "");
        AppTestSupport.waitFor(() -> true);
    }

    /**
     * Answers the camera the app started from the activity: writes a picture where the app asked
     * for it and returns RESULT_OK.
     */
    static void takePhoto(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no camera started", camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file goes to cacheDir/upload under the last path segment of EXTRA_OUTPUT. This
        // relies on the app's FileProvider mapping that URI into that folder.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload"), out.getLastPathSegment());
        // A 4×4 RGB image is written as PNG. It must exist before the result arrives, because the
        // app then reads and uploads it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, which outlives the test whose
     * data folder they name; each test starts with an empty cache so the camera's file resolves.
     */
    static void forgetFileProviderRoots() throws Exception {
        AppTestSupport.forgetFileProviderRoots();
    }

    /** POSTs form fields (name, value, ...) with the signed-in doctor's token; returns "result". */
    static JsonElement call(String baseUrl, String path, Object... fields) throws Exception {
        // The body starts with the token, and fields are read as name, value pairs. For example,
        // call(base, "/doctor/userRemark", "syncid", 2002, "serviceid", 1) sends
        // access_token=<token>&syncid=2002&serviceid=1. Only values are URL-encoded, and an odd
        // field count ends in an index error.
        StringBuilder body = new StringBuilder("access_token=")
                .append(AccountProxy.getInstance().getAccount().getAccessToken());
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = new JsonParser().parse(in).getAsJsonObject();
            // Any errcode other than 0 fails the test, with the whole answer as the message.
            assertEquals(answer.toString(), 0, answer.get("errcode").getAsInt());
            // result is returned untyped; callers treat it as an array or an object depending on
            // the path.
            return answer.get("result");
        }
    }

    static void assertStarted(Activity from, Class<?> screen) {
        // Reading the next started intent removes it, so each started screen can be checked only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
