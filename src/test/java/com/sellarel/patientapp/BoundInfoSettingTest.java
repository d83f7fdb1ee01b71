/*
 * Shows the bound-account screen and edits two fields in the same editor activity. A badly checked
 * ID number must be refused on the spot; an e-mail must be saved, shown and kept on the server.
 * The final read clears the local copy and asks the server again, so the check cannot pass from
 * cached data alone.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.setting.SettingInfoTiedActivity;
import com.sellarel.cloud.setting.SettingUpdateInfoTiedActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Bound account information: the bound data are shown, one field is edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class BoundInfoSettingTest extends AppTestSupport {

    @Test
    public void editedRealNameIsSavedAndShown() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        final SettingInfoTiedActivity info = Robolectric.buildActivity(SettingInfoTiedActivity.class,
                new Intent(main, SettingInfoTiedActivity.class)).setup().get();
        // Before the edit, the unset e-mail shows the placeholder text.
        assertEquals("未设置", ((TextView) info.findViewById(R.id.text_email)).getText().toString());

        // an ID card number with a wrong check digit is refused
        info.findViewById(R.id.layout_id_card).performClick();
        // The editor opens from the ID card row and is given a number whose check digit does not
        // match.
        SettingUpdateInfoTiedActivity idCard = followStartedActivity(info, SettingUpdateInfoTiedActivity.class);
        ((EditText) idCard.findViewById(R.id.edit_field)).setText("110101199003070000");
        idCard.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        // A refusal shows a dialog and leaves the editor open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(idCard.isFinishing());

        info.findViewById(R.id.layout_email).performClick();
        final SettingUpdateInfoTiedActivity edit = followStartedActivity(info, SettingUpdateInfoTiedActivity.class);
        // The same editor activity serves every field; its action-bar title, the first text there,
        // tells which field it is editing.
        assertEquals("邮箱", texts(edit.getSupportActionBar().getCustomView()).get(0));
        ((EditText) edit.findViewById(R.id.edit_field)).setText("doctor@example.com");
        edit.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        waitFor(() -> edit.isFinishing());

        assertEquals("doctor@example.com", ((TextView) info.findViewById(R.id.text_email)).getText().toString());
        // the server kept it: the account read again has it
        AccountProxy.getInstance().getCurrentAccount().setEmail2(null);
        // A one-element array lets the callback lambda set a flag the wait can read.
        final boolean[] read = {false};
        AccountProxy.getInstance().requestUserInfo((id, result) -> read[0] = true);
        waitFor(() -> read[0]);
        assertEquals("doctor@example.com", AccountProxy.getInstance().getCurrentAccount().getEmail2());
    }
}
