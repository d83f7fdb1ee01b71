/*
 * Starts the remark editor and the permission request screen with their static launchers, as the
 * settings screen would. Each result is checked against the server through
 * AddFriendTest.contactWithPhone. The remark editor rejects an over-long remark with a toast and
 * stays open, saves a short one, and stores an empty remark as null. A permission request is sent
 * for a friend and refused with a toast for a contact whose invitation is pending.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.contact.ActivityApplyFriendPermission;
import com.sellarel.cloud.contact.ActivityModifyFriendRemark;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A friend's remark, and asking the friend for a permission, started as the settings screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class FriendSettingsTest extends AppTestSupport {

    @Test
    public void remarkAndPermissionRequest() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        ContactPerson friend = AddFriendTest.contactWithPhone("13900000001");
        // Cleared so that the next started activity is the one launched below, not one from
        // sign-in.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ActivityModifyFriendRemark.launch(main, friend);
        final ActivityModifyFriendRemark remark = followStartedActivity(main, ActivityModifyFriendRemark.class);
        EditText input = remark.findViewById(R.id.fr_remark);
        // The editor opens prefilled with the friend's current remark.
        assertEquals("王叔", input.getText().toString());
        // Eleven characters, one over the ten-character limit the toast names.
        input.setText("一二三四五六七八九十十一");
        remark.findViewById(R.id.imgBtn_check).performClick();
        // Validation is synchronous: the toast is read without polling and the editor stays open.
        assertEquals("备注最多 10 个汉字或 20 个字母", ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());
        input.setText("老王");
        remark.findViewById(R.id.imgBtn_check).performClick();
        waitFor(remark::isFinishing);
        assertEquals("老王", AddFriendTest.contactWithPhone("13900000001").getRemark());
        // a cleared remark is cleared
        ActivityModifyFriendRemark.launch(main, AddFriendTest.contactWithPhone("13900000001"));
        final ActivityModifyFriendRemark clear = followStartedActivity(main, ActivityModifyFriendRemark.class);
        clear.<EditText>findViewById(R.id.fr_remark).setText("");
        clear.findViewById(R.id.imgBtn_check).performClick();
        waitFor(clear::isFinishing);
        // An empty input is stored as no remark at all, so the reload returns null rather than an
        // empty string.
        assertNull(AddFriendTest.contactWithPhone("13900000001").getRemark());

        // The contact loaded at the start of the test is passed here. The permission key is given
        // as a plain string.
        ActivityApplyFriendPermission.start(main, "allowview", friend);
        final ActivityApplyFriendPermission apply = followStartedActivity(main, ActivityApplyFriendPermission.class);
        ((EditText) apply.findViewById(R.id.reason_input)).setText("想看看你的血压");
        apply.findViewById(R.id.apply_button).performClick();
        waitFor(apply::isFinishing);
        assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());

        // a contact that is not a friend yet can't be asked
        ActivityApplyFriendPermission.start(main, "allowview", AddFriendTest.contactWithPhone("13700000009"));
        followStartedActivity(main, ActivityApplyFriendPermission.class);
        // Only the refusal toast is checked; whether the screen closes is not asserted.
        waitFor(() -> "还不是好友".equals(ShadowToast.getTextOfLatestToast()));
    }
}
