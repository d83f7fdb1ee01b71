/*
 * Opens the body-state screen, changes one answer through its choice dialog, saves with the
 * action-bar button and opens the screen again. open builds a fresh activity each time, so the
 * final check reads what was saved and not the state left in the first screen.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.setting.SettingChangeBodyStateActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Body state: the "sick_" questions with the user's answers; a changed answer is saved. */
@RunWith(RobolectricTestRunner.class)
public class BodyStateSettingTest extends AppTestSupport {

    private static ListView open(MyTeamActivity main) throws Exception {
        SettingChangeBodyStateActivity screen = Robolectric.buildActivity(SettingChangeBodyStateActivity.class,
                new Intent(main, SettingChangeBodyStateActivity.class)).setup().visible().get();
        final ListView list = screen.findViewById(R.id.listView);
        // Waits until the adapter is set and three rows are laid out, so that getChildAt(1) and
        // texts read loaded data.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return list;
    }

    @Test
    public void changedAnswerIsSubmitted() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        ListView list = open(main);
        List<String> shown = texts(list);
        assertEquals("[高血压, 有, 糖尿病, 心脏病]", shown.toString());

        // Taps the second row (position 1) to open its choices, then picks the first choice in
        // that dialog.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 0, 0);
        final SettingChangeBodyStateActivity screen = (SettingChangeBodyStateActivity) list.getContext();
        // The chosen answer makes the list grow to five texts; waiting for that count makes sure
        // the change is shown before saving.
        waitFor(() -> texts(list).contains("糖尿病") && texts(list).size() == 5);
        screen.getSupportActionBar().getCustomView().findViewById(R.id.imageButton_right).performClick();
        // The screen finishing is taken as the sign that the save went through.
        waitFor(() -> screen.isFinishing());

        // Only a prefix is checked, because the rows after the changed answer are not part of this
        // test.
        assertTrue(texts(open(main)).toString().startsWith("[高血压, 有, 糖尿病, 有"));
    }
}
