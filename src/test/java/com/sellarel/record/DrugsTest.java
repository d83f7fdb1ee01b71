/*
 * Edits a patient's drug plan through the doctor's screens and checks the result as the server
 * returns it. openDrugs opens the plan from record 2001 and waits for a drug already on it. pick
 * taps a search result and passes the search screen's result intent back to the plan, and scan
 * types a barcode into the plan's input dialog. The tests cover adding, removing and reconfirming
 * drugs before saving, barcode lookup through an outside page set in preferences, the search
 * history kept on the device, and opening the plan from the message screen.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.drug.DrugManagerActivity;
import com.sellarel.doctor.team.drug.DrugSearchActivity;
import com.sellarel.doctor.team.drug.UseDrugActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.drug.controller.BarcodePage;
import com.sellarel.doctor.team.patient.PatientDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A patient's drug plan, opened from the patient's record. */
@RunWith(RobolectricTestRunner.class)
public class DrugsTest extends AppTestSupport {

    /**
     * Waiting for a drug already in the plan makes every test start from the loaded server list
     * rather than an empty one.
     */
    static DrugManagerActivity openDrugs() throws Exception {
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        record.findViewById(R.id.btn_drug).performClick();
        final DrugManagerActivity drugs = followStartedActivity(record, DrugManagerActivity.class);
        waitFor(() -> texts(RecordPath.root(drugs)).contains("硝苯地平控释片"));
        return drugs;
    }

    /**
     * Every caller uses the support AlertDialog's buttons or views, so the latest dialog is cast
     * to it; a dialog of another type would fail the cast.
     */
    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a drug shown on the search screen and hands the pick back, as the system would. */
    static void pick(DrugManagerActivity drugs, final DrugSearchActivity search, final String name) throws Exception {
        waitFor(() -> RecordPath.find(RecordPath.root(search), name) != null);
        RecordPath.tapText(RecordPath.root(search), name);
        // Tapping a result finishes the search screen; this assertion fails if the tap did not
        // register as a pick.
        assertTrue(search.isFinishing());
        // Robolectric does not pass results between activities, so the result the search screen
        // set is handed to the plan together with the request intent, as onActivityResult would
        // get them.
        shadowOf(drugs).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void drugPlanIsEditedAndSavedAtTheServer() throws Exception {
        final DrugManagerActivity drugs = openDrugs();

        // add: search the table by name, pick, give the dose
        drugs.findViewById(R.id.tv_drug_add).performClick();
        DrugSearchActivity search = followStartedActivity(drugs, DrugSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("二甲双胍");
        search.findViewById(R.id.tv_action).performClick();
        pick(drugs, search, "盐酸二甲双胍缓释片");
        final AlertDialog plan = latestAlert();
        // The dose dialog's content may appear after the dialog opens, so the test waits for the
        // dose field before typing.
        waitFor(() -> plan.findViewById(R.id.et_dose) != null);
        ((EditText) plan.findViewById(R.id.et_dose)).setText("2");
        plan.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // remove one
        RecyclerView list = drugs.findViewById(R.id.rv_drug_list);
        View row = RecordPath.find(list, "硝苯地平控释片");
        // find returns the text view inside a row; climbing parents until the direct child of the
        // RecyclerView reaches the row that holds the remove button.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_drug_manage_remove).performClick();
        // Removal asks for confirmation, and only the positive button applies it.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // a drug taken daily, its doses opened and kept: still daily
        row = RecordPath.find(list, "腹膜透析液（乳酸盐-G1.5%）");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        final AlertDialog daily = latestAlert();
        waitFor(() -> daily.findViewById(R.id.et_dose) != null);
        // The dialog is confirmed unchanged; after saving, the four daily times shown for this
        // drug show that the daily schedule was kept.
        daily.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        drugs.findViewById(R.id.tv_drug_save).performClick();
        // the list is read again from the server after saving
        waitFor(() -> texts(list).contains("08:00 2片"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("07:00 1袋  11:00 1袋  15:00 1袋  21:00 1袋"));
        assertTrue(shown.toString(), shown.contains("盐酸二甲双胍缓释片"));
        assertTrue(shown.toString(), shown.contains("腹膜透析液（乳酸盐-G1.5%）"));
        assertFalse(shown.toString(), shown.contains("硝苯地平控释片"));
    }

    /** A barcode: unknown to the server but on the outside page (a setting) adds the product; unknown everywhere shows the scan-failed view. */
    @Test
    public void barcodeScanUsesTheOutsidePageOrShowsScanFailed() throws Exception {
        // commit writes before it returns, so the outside page address is stored before the plan
        // screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString(BarcodePage.KEY_URL, server.baseUrl() + "/searchResult2.aspx").commit();
        final DrugManagerActivity drugs = openDrugs();

        scan(drugs, "6920000000017");
        // A code the outside page knows leads to the search screen, but not at once, so the test
        // waits for a started screen before following it.
        waitFor(() -> startedScreen(drugs) != null);
        DrugSearchActivity search = followStartedActivity(drugs, DrugSearchActivity.class);
        pick(drugs, search, "缬沙坦胶囊");

        scan(drugs, "6900000000000");
        // A code unknown everywhere shows the scan-failed view with its rescan action, and the
        // later assertion checks that no screen was started.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_re_scan) != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.tv_re_scan)).contains("重新扫描"));
        assertNull(startedScreen(drugs));
    }

    /** Search history: kept on the device for the patient, newest first, a repeated search moves up. */
    @Test
    public void searchHistoryKeepsTheLatestSearchesFirst() throws Exception {
        final DrugManagerActivity drugs = openDrugs();
        // Searching "二甲双胍" twice with "钙" in between makes three searches but only two history
        // entries, with the repeated key moved to the front.
        for (String key : new String[]{"二甲双胍", "钙", "二甲双胍"}) {
            drugs.findViewById(R.id.tv_drug_add).performClick();
            final DrugSearchActivity search = followStartedActivity(drugs, DrugSearchActivity.class);
            ((EditText) search.findViewById(R.id.et_search)).setText(key);
            search.findViewById(R.id.tv_action).performClick();
            // The wait passes once results are shown and none of them equals the key, which means
            // the list holds search results rather than history entries.
            waitFor(() -> ((RecyclerView) search.findViewById(R.id.rlv_search)).getChildCount() > 0
                    && !texts(search.findViewById(R.id.rlv_search)).contains(key));
            // Dismissing closes the search without a pick, so the plan is left unchanged between
            // rounds.
            search.findViewById(R.id.tv_dismiss).performClick();
        }
        drugs.findViewById(R.id.tv_drug_add).performClick();
        final DrugSearchActivity again = followStartedActivity(drugs, DrugSearchActivity.class);
        final RecyclerView history = again.findViewById(R.id.rlv_search);
        // A fresh search screen shows the history in the same list before any search is run.
        waitFor(() -> history.getChildCount() == 2);
        assertEquals(java.util.Arrays.asList("二甲双胍", "钙"), texts(history));
    }

    /** From the message screen the plan is opened by the ids in a TransferBean: this patient's drugs. */
    @Test
    public void messageScreenOpensThePatientsPlan() throws Exception {
        SendMsgActivity send = RecordPath.openSendMessage(RecordPath.openPatient(2002, "刘秀英"));
        send.findViewById(R.id.tv_drug_use).performClick();
        final UseDrugActivity use = followStartedActivity(send, UseDrugActivity.class);
        waitFor(() -> texts(RecordPath.root(use)).contains("盐酸二甲双胍缓释片"));
        // 硝苯地平控释片 is on patient 2001's plan, not on 2002's, so its absence shows the plan was
        // loaded for the ids passed from the message screen.
        assertFalse(texts(RecordPath.root(use)).contains("硝苯地平控释片"));
    }

    /** The screen started last and not yet followed (permission requests aside), or null. */
    static android.content.ComponentName startedScreen(Activity from) {
        // peekNextStartedActivity leaves the intent in the queue, so followStartedActivity can
        // still take it afterwards.
        android.content.Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent();
    }

    private static void scan(final DrugManagerActivity drugs, String barcode) throws Exception {
        // The scan button opens an input dialog, and the code is typed into it in place of a
        // camera reading.
        drugs.findViewById(R.id.tv_drug_scan).performClick();
        AlertDialog input = latestAlert();
        ((EditText) input.findViewById(R.id.et_barcode)).setText(barcode);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
