/*
 * Walks a friend's settings screen, opened from the card, while the card stays alive behind it.
 * Each toggle is checked both on the card's view and on the server, through a fresh
 * AddFriendTest.contactWithPhone reload. The health profile edit is verified by refetching the
 * card's summary URL with FriendCardTest.page after saving. Deleting the friend must finish both
 * the settings screen and the card. Two shorter tests cover repeated profile visits, which must
 * leave the contact at state flag 2, and a pending contact whose profile has no account but still
 * opens its pickers.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.contact.ActivityPerfectFriendProfile;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.ActivityViewFriendDetailSetting;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** A friend's settings, opened from the friend's card: care flag, a switch, the health profile, delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendProfileTest extends AppTestSupport {

    @Test
    public void friendSettingsAndProfile() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityViewFriendDetail.start(main, AddFriendTest.contactWithPhone("13900000001"));
        ActivityViewFriendDetail card = followStartedActivity(main, ActivityViewFriendDetail.class);
        // Captured before leaving the card, so the summary page can be fetched again after the
        // profile is saved.
        String summary = FriendCardTest.summaryUrl(card);
        card.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_first_settting).performClick();
        final ActivityViewFriendDetailSetting settings = followStartedActivity(card, ActivityViewFriendDetailSetting.class);

        // care flag: off (the card drops its star), the box listens again, on again
        final CheckBox care = settings.findViewById(R.id.isCare);
        final View star = card.findViewById(R.id.contact_person_detail_care);
        assertTrue(care.isChecked());
        care.performClick();
        // The card behind the settings screen reacts to the change and hides its star without
        // being reopened.
        waitFor(() -> star.getVisibility() == View.GONE);
        // The reload proves the flag reached the server, not just the local view.
        assertFalse(AddFriendTest.contactWithPhone("13900000001").isCare());
        care.performClick();
        waitFor(() -> star.getVisibility() == View.VISIBLE);
        assertTrue(AddFriendTest.contactWithPhone("13900000001").isCare());

        // letting the friend upload measurements
        settings.<CheckBox>findViewById(R.id.isAllowUpGaugeData).performClick();
        // Only the resulting server value is checked; the box's starting state is not asserted.
        waitFor(() -> !AddFriendTest.contactWithPhone("13900000001").getAllowgauge());
        // receiving the friend's notifications: shown as the server holds it, saved when tapped
        CheckBox push = settings.findViewById(R.id.isReceiveNotification);
        assertTrue(push.isChecked());
        push.performClick();
        // The switch starts checked from the server value, so one tap turns notifications off on
        // the server.
        waitFor(() -> !AddFriendTest.contactWithPhone("13900000001").getAllowpush());

        // the health profile: weight 68.5 -> 75, saved
        settings.findViewById(R.id.cp_profileLayout).performClick();
        final ActivityPerfectFriendProfile profile = followStartedActivity(settings, ActivityPerfectFriendProfile.class);
        final TextView weight = profile.findViewById(R.id.tv_online_weight);
        // The profile loads its values asynchronously, so the weight row is polled until it shows
        // the server value.
        waitFor(() -> weight.getText().toString().startsWith("68.5"));
        assertEquals("13900000001", profile.<TextView>findViewById(R.id.tv_online_phone_number).getText().toString());
        profile.findViewById(R.id.rl_online_weight).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) Shadows.shadowOf(picker).getView()).getChildAt(0)).setValue(75);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row text updates once the dialog is confirmed.
        waitFor(() -> weight.getText().toString().startsWith("75"));
        profile.getSupportActionBar().getCustomView().findViewById(R.id.bt_actionbar_perfect_profile_save).performClick();
        waitFor(profile::isFinishing);
        // The saved weight shows in the summary page the card loaded earlier, which proves the
        // save reached the server.
        assertTrue(FriendCardTest.page(summary).contains("体重：75"));

        // delete the friend
        settings.findViewById(R.id.cp_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        // Deleting from settings also finishes the card the settings were opened from.
        assertTrue(card.isFinishing());
        // Null from the reload means the contact is gone from the server's list.
        assertNull(AddFriendTest.contactWithPhone("13900000001"));
    }

    /** The profile sets state flag 1 on its first visit; the server keeps a friend a friend, so later visits still load the account. */
    @Test
    public void profileVisitsKeepTheFriendship() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Two passes: the second starts with the contact already at state flag 2 and must still
        // load the account.
        for (int visit = 0; visit < 2; visit++) {
            // The contact is reloaded on each pass, so the profile starts from the current server
            // state.
            ActivityPerfectFriendProfile.start(main, AddFriendTest.contactWithPhone("13900000003"));
            final ActivityPerfectFriendProfile profile = followStartedActivity(main, ActivityPerfectFriendProfile.class);
            final TextView phone = profile.findViewById(R.id.tv_online_phone_number);
            waitFor(() -> "13900000003".equals(phone.getText().toString()));
            // Each visit must leave the server's state flag at 2.
            waitFor(() -> Integer.valueOf(2).equals(AddFriendTest.contactWithPhone("13900000003").getStateFlag()));
        }
    }

    /** A pending contact has no account to load; its profile rows still open their pickers. */
    @Test
    public void pendingContactProfileOpensItsPickers() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        ActivityPerfectFriendProfile.start(main, AddFriendTest.contactWithPhone("13700000009"));
        ActivityPerfectFriendProfile profile = followStartedActivity(main, ActivityPerfectFriendProfile.class);
        profile.findViewById(R.id.rl_online_weight).performClick();
        // Checked right after the click, so the picker opens synchronously even without loaded
        // account data.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
