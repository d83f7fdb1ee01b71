/*
 * Enters lab checks for patient 2001 through the record's check page. pageCalls opens the check
 * tab, finds the shown web view that loads the check list, and calls the app's "uploadImage"
 * handler through its JavaScript bridge, as the page would; the type in the data chooses the input
 * screen. A standard check is saved and then read back from the server's page. A custom check then
 * offers the hospital entered before as its only suggestion.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.check.CheckListInputActivity;
import com.sellarel.doctor.team.check.CustomCheckAddActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** A lab check entered from the record's check page ("检查" tab), and a custom one. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest extends AppTestSupport {

    /** The check page calls the app's "uploadImage" handler through the web view's bridge. */
    private static void pageCalls(final PatientDataActivity record, String data) throws Exception {
        // Every lookup starts from the record's root view, and the tab is found by its text.
        final View root = RecordPath.root(record);
        waitFor(() -> RecordPath.find(root, "检查") != null);
        RecordPath.tapText(root, "检查");
        // The web view exists only after the tab is shown, so the test waits for it.
        waitFor(() -> shownWebView(root) != null);
        CloudWebView.NativeBridge bridge = (CloudWebView.NativeBridge)
                shadowOf(shownWebView(root)).getJavascriptInterface("CloudBridgeNative");
        // Sends the handler name and its JSON data as the page's script would.
        bridge.send("uploadImage", data, "");
        // Returns once the record has started the input screen, so the caller can follow it.
        waitFor(() -> DrugsTest.startedScreen(record) != null);
    }

    private static CloudWebView shownWebView(View view) {
        // String.valueOf turns a null URL into the text "null", so a web view that has not loaded
        // yet is skipped rather than throwing.
        if (view instanceof CloudWebView && view.isShown()
                && String.valueOf(((CloudWebView) view).getUrl()).contains("peekCheckList")) {
            return (CloudWebView) view;
        }
        // Searches depth-first and returns the first match, so a hidden copy of the page is passed
        // over.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CloudWebView found = shownWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void enterCheck(CheckListInputActivity input, String hospital, String result) {
        ((EditText) input.findViewById(R.id.et_check_hospital)).setText(hospital);
        ((EditText) input.findViewById(R.id.et_check_result)).setText(result);
        // The action bar button saves the check.
        input.findViewById(R.id.actionbar_right).performClick();
    }

    @Test
    public void checkIsEnteredAndTheHospitalIsOfferedNextTime() throws Exception {
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        // A standard type opens CheckListInputActivity for that check.
        pageCalls(record, "{\"syncid\":2001,\"type\":\"HGB\",\"chineseName\":\"血红蛋白\"}");
        final CheckListInputActivity input = followStartedActivity(record, CheckListInputActivity.class);
        enterCheck(input, "市第一医院", "118");
        waitFor(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The saved toast is the last one shown.
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // the check page, reloaded on that result, now lists the check
        try (Scanner page = new Scanner(new URL(server.baseUrl() + "/doctorApp/peekCheckList?syncid=2001").openStream(), "UTF-8")) {
            // The delimiter "\\A" matches only at the start of input, so next returns the whole
            // page as one token.
            String html = page.useDelimiter("\\A").next();
            assertTrue(html, html.contains("血红蛋白") && html.contains("118") && html.contains("市第一医院"));
        }

        // The type CUSTOM opens the custom check screen instead.
        pageCalls(record, "{\"syncid\":2001,\"type\":\"CUSTOM\",\"chineseName\":\"\"}");
        final CustomCheckAddActivity custom = followStartedActivity(record, CustomCheckAddActivity.class);
        final AutoCompleteTextView hospital = custom.findViewById(R.id.et_check_hospital);
        // The hospital from the first check is offered as the only suggestion, once its adapter is
        // loaded.
        waitFor(() -> hospital.getAdapter() != null && hospital.getAdapter().getCount() == 1);
        assertEquals("市第一医院", hospital.getAdapter().getItem(0));
        ((EditText) custom.findViewById(R.id.et_check_name)).setText("尿常规");
        enterCheck(custom, "市第一医院", "阴性");
        waitFor(custom::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
    }
}
