/*
 * Opens patient 2001's record through the team list and checks the personal-info page: profile
 * values, group, current drugs and the latest message. It then taps the care star and polls the
 * server's user query until the care flag reads "N". Next it taps each action button in turn to
 * check which screen starts, and opens the group choice from a group row. Finally it opens the
 * "more" sheet to check it has five items and that "其他" opens the questionnaire list.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.comp.detect.CentreDetectionActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.drug.DrugManagerActivity;
import com.sellarel.doctor.team.extraneal.ExtranealRecipeActivity;
import com.sellarel.doctor.team.food.FoodSearchActivity;
import com.sellarel.doctor.team.msg.SendMsgActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.ProFileListActivity;
import com.sellarel.doctor.team.patient.cluster.ClusterChooseActivity;
import com.sellarel.doctor.team.patient.comment.CommentActivity;
import com.sellarel.doctor.team.patient.karte.ui.KarteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The patient's personal info, the care star and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PersonalInfoTest extends AppTestSupport {

    @Test
    public void personalInfoShowsThePatientSetsCareAndOpensItsScreens() throws Exception {
        final PatientDataActivity record = RecordScreens.openPatient("腹透随访团队", "王建国");
        final View info = record.findViewById(R.id.tv_nickname).getRootView();
        // 高血压 comes from the loaded patient data, so waiting for it means every value below should
        // be on screen.
        waitFor(() -> texts(info).contains("高血压"));
        List<String> shown = texts(info);
        for (String text : new String[]{"王建国", "13900000001", "身高：172cm", "体重：68.5kg", "腹透患者",
                "硝苯地平控释片、腹膜透析液（乳酸盐-G1.5%）", "最近两天腹透超滤量减少，脚有点肿，需要调整处方吗？"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        // the care star is set at the server: the seed patient is cared for, a tap takes it off
        record.findViewById(R.id.iv_care).performClick();
        // The flag is read back from the server, not from the star icon, so the test proves the
        // change was stored there.
        waitFor(() -> "N".equals(RecordScreens.call(server.baseUrl(), "/doctor/userQuery", "target", 2001,
                "serviceid", 1).getAsJsonObject().get("service_iscare").getAsString()));

        int[] buttons = {R.id.btn_message, R.id.btn_comment, R.id.btn_drug, R.id.btn_karte, R.id.btn_recipe,
                R.id.btn_detect, R.id.btn_food};
        Class<?>[] screens = {SendMsgActivity.class, CommentActivity.class, DrugManagerActivity.class, KarteActivity.class,
                ExtranealRecipeActivity.class, CentreDetectionActivity.class, FoodSearchActivity.class};
        // buttons and screens are parallel arrays: entry i of one pairs with entry i of the other,
        // so both must keep the same order and length.
        for (int i = 0; i < buttons.length; i++) {
            record.findViewById(buttons[i]).performClick();
            RecordScreens.assertStarted(record, screens[i]);
        }
        // a group opens the group choice
        RecordScreens.rowWithText(record.findViewById(R.id.rv_cluster), "腹透患者").performClick();
        RecordScreens.assertStarted(record, ClusterChooseActivity.class);

        // the "more" sheet: its last item opens the questionnaires
        record.findViewById(R.id.btn_more).performClick();
        waitFor(() -> true);
        // The sheet is a child fragment of the info page, so it is found by tag through that
        // page's child fragment manager, not the activity's.
        Fragment infoPage = RecordScreens.showTab(record, record.getString(R.string.personal_info));
        DialogFragment sheet = (DialogFragment) infoPage.getChildFragmentManager().findFragmentByTag("BottomPersonInfoMoreFragment");
        View more = sheet.getDialog().findViewById(R.id.rv_menu);
        // The sheet must hold exactly five menu items; any added or removed item fails here.
        assertEquals(5, RecordScreens.findList(more).getAdapter().getItemCount());
        RecordScreens.rowWithText(more, "其他").performClick();
        RecordScreens.assertStarted(record, ProFileListActivity.class);
    }
}
