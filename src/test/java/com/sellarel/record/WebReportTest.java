/*
 * One Robolectric test that walks 王建国's web report tabs. Each tab's page is fetched from the
 * server with Jsoup, and its bridge buttons are pressed through RecordScreens.press. The test then
 * checks the screen each button starts and the extras it carries. The last tab goes further: a
 * photo of a check sheet is taken through the camera and uploaded, and the page then shows it.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TransferBean;
import com.sellarel.doctor.team.check.CheckListInputActivity;
import com.sellarel.doctor.team.drug.UseDrugActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.bean.TeamMessageContainer.TeamMessageBase;
import com.sellarel.doctor.team.patient.PatientDataActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The web reports load from the server and their buttons reach the app's bridge handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class WebReportTest extends AppTestSupport {

    @Test
    public void reportButtonsOpenMessagesDrugsCheckEntryAndUploadACheckSheet() throws Exception {
        PatientDataActivity record = RecordScreens.openPatient("腹透随访团队", "王建国");

        // weekly report: a report opens its message
        CloudWebView web = RecordScreens.webView(RecordScreens.showTab(record, "周报"));
        // Elements is itself a List<Element>; the weekly report holds a single button.
        List<Element> reports = RecordScreens.bridgeButtons(web);
        assertEquals(1, reports.size());
        RecordScreens.press(web, reports.get(0));
        Intent message = shadowOf(record).getNextStartedActivity();
        assertEquals(MessageDisposeActivity.class.getName(), message.getComponent().getClassName());
        // The message screen receives the report's message id 3004 in its "msg_type" extra.
        assertEquals(3004, ((TeamMessageBase) message.getSerializableExtra("msg_type")).messageId);

        // medicine: the drug picker for this patient
        web = RecordScreens.webView(RecordScreens.showTab(record, "用药"));
        RecordScreens.press(web, RecordScreens.bridgeButtons(web).get(0));
        Intent drugs = shadowOf(record).getNextStartedActivity();
        assertEquals(UseDrugActivity.class.getName(), drugs.getComponent().getClassName());
        // TransferBean's count carries the patient's sync id, 2001.
        assertEquals(2001, ((TransferBean) drugs.getSerializableExtra(TransferBean.TAG)).count);

        // checks (inner page): a check type opens its entry
        web = RecordScreens.webView(RecordScreens.showTab(record, "检查"));
        RecordScreens.press(web, RecordScreens.bridgeButtons(web).get(0));
        RecordScreens.assertStarted(record, CheckListInputActivity.class);

        // measurements: a photo of a check sheet is taken, uploaded and submitted as a check record
        Fragment page = RecordScreens.showTab(record, "测量记录");
        web = RecordScreens.webView(page);
        final String url = shadowOf(web).getLastLoadedUrl();
        // Before the upload, the server page shows the empty state.
        assertTrue(Jsoup.connect(url).get().text().contains("暂无检查记录"));
        RecordScreens.press(web, RecordScreens.bridgeButtons(web).get(0));
        // The photo choice is a DialogFragment in the page fragment's child fragment manager,
        // tagged "BottomFragment".
        DialogFragment choice = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("BottomFragment");
        choice.getDialog().findViewById(R.id.tv_take_pic).performClick();
        // The camera is answered on the record, because that activity started the camera intent.
        RecordScreens.takePhoto(record);
        // Each check of the condition fetches the page again, until the uploaded sheet's image
        // appears on the server.
        waitFor(() -> !Jsoup.connect(url).get().select("img").isEmpty());
        Element sheet = Jsoup.connect(url).get().select("li:has(img)").first();
        assertTrue(sheet.text(), sheet.text().contains("SHEET"));
        // The entry's image points into the server's uploaded files.
        assertTrue(sheet.select("img").attr("src"), sheet.select("img").attr("src").startsWith(server.baseUrl() + "/files/"));
    }
}
