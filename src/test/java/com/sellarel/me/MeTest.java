/*
 * Exercises the doctor's own screens, reached from the teams screen's left action-bar button. The
 * shared helpers sign in through LoginActivity, follow the started activities to MeActivity, and
 * collect every text in an activity's window after draining the main looper; TeamMemberTest reuses
 * them. The tests cover the shown profile, a blood-pressure unit choice that persists, profile
 * editing allowed only to unverified doctors, and logout. They also cover password changes checked
 * both locally and by the server, and the version shown on the about page.
 */
package com.sellarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureTypeSelectActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.setting.InfoEnLargeActivity;
import com.sellarel.doctor.setting.MeActivity;
import com.sellarel.doctor.setting.sum.SettingChangePasswordActivity;
import com.sellarel.doctor.setting.sum.SettingIntroduceActivity;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The doctor's own screens, reached from the "me" button of the teams screen. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTestSupport {

    /**
     * Types the phone and password into a freshly built LoginActivity and taps login without
     * waiting. Callers wait either for the screen to finish on success or for its error text on
     * refusal.
     */
    static LoginActivity signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in and taps "me" on the teams screen. */
    static MeActivity openMe(String phone, String password) throws Exception {
        final LoginActivity login = signIn(phone, password);
        // The login screen finishing means the sign-in succeeded; the teams screen is then the
        // activity it started.
        waitFor(() -> login.isFinishing());
        MyTeamActivity main = followStartedActivity(login, MyTeamActivity.class);
        main.findViewById(R.id.actionbar_left).performClick();
        return followStartedActivity(main, MeActivity.class);
    }

    static List<String> shown(Activity activity) {
        // Runs the runnables posted to the main looper first, so that pending UI updates are
        // applied before the texts of the whole decor view are collected.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void meShowsTheDoctorAndSavesTheBloodPressureUnit() throws Exception {
        MeActivity me = openMe(DOCTOR_PHONE, DOCTOR_PASSWORD);
        assertTrue(shown(me).containsAll(Arrays.asList("张明华", "已认证", "市第一人民医院", "肾内科", "主任医师")));

        me.findViewById(R.id.rl_bp_type).performClick();
        BloodPressureTypeSelectActivity type = followStartedActivity(me, BloodPressureTypeSelectActivity.class);
        // For this account the unit starts out as not kPa, so the later true result can only come
        // from the tap below.
        assertFalse(BloodPressureTypeSelectActivity.isKpa(type));
        type.findViewById(R.id.rl_bp_type_kpa).performClick();
        type.findViewById(R.id.actionbar_left).performClick();
        // The left action-bar button closes the chooser at once, with no server round trip to wait
        // for.
        assertTrue(type.isFinishing());
        // the choice is kept for the next time
        me.findViewById(R.id.rl_bp_type).performClick();
        followStartedActivity(me, BloodPressureTypeSelectActivity.class);
        // Read through the MeActivity this time, so the choice has to be stored outside the
        // chooser instance that made it.
        assertTrue(BloodPressureTypeSelectActivity.isKpa(me));
    }

    @Test
    public void personalInfoSavesTheSpecialtyAndLogsOut() throws Exception {
        // editing is open to doctors not yet verified (authenticated 0): the seed's 王强
        MeActivity me = openMe("13800000002", "123456");
        // The detail row opens the profile section on the same activity, so shown(me) now includes
        // the specialty text.
        me.findViewById(R.id.rl_detail).performClick();
        assertTrue(shown(me).contains("2型糖尿病及并发症"));

        me.findViewById(R.id.ll_good_at).performClick();
        final InfoEnLargeActivity edit = followStartedActivity(me, InfoEnLargeActivity.class);
        // The save button is visible for this unverified doctor;
        // aVerifiedDoctorCannotEditTheProfile expects it to be gone for the verified one.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.actionbar_right).getVisibility());
        ((EditText) edit.findViewById(R.id.et_input)).setText("糖尿病足");
        edit.findViewById(R.id.actionbar_right).performClick();
        waitFor(() -> edit.isFinishing());
        // shown from the account read back from the server
        List<String> shown = shown(me);
        assertTrue(shown.toString(), shown.contains("糖尿病足"));
        // The old specialty must be gone, so the text was replaced rather than added to.
        assertFalse(shown.contains("2型糖尿病及并发症"));

        me.findViewById(R.id.logout).performClick();
        // Logout starts LoginActivity and leaves AccountProxy holding no account.
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AccountProxy.getInstance().getAccount());
    }

    @Test
    public void aVerifiedDoctorCannotEditTheProfile() throws Exception {
        MeActivity me = openMe(DOCTOR_PHONE, DOCTOR_PASSWORD);
        me.findViewById(R.id.rl_detail).performClick();
        // Idled so the detail section is laid out before its abstract row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        me.findViewById(R.id.ll_abstruct).performClick();
        InfoEnLargeActivity edit = followStartedActivity(me, InfoEnLargeActivity.class);
        assertEquals(View.GONE, edit.findViewById(R.id.actionbar_right).getVisibility());
        // Read-only for a verified doctor: the save action is hidden and the input is disabled.
        assertFalse(edit.findViewById(R.id.et_input).isEnabled());
    }

    /**
     * Opens the change-password screen from me, fills in the old and new passwords and taps save.
     * It returns without waiting, so the caller can wait either for the screen to finish or for a
     * toast.
     */
    static SettingChangePasswordActivity changePassword(MeActivity me, String old, String changed) {
        me.findViewById(R.id.rl_chage_pwd).performClick();
        SettingChangePasswordActivity change = followStartedActivity(me, SettingChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.ce_setting_change_password_old)).setText(old);
        ((EditText) change.findViewById(R.id.ce_setting_change_password_new)).setText(changed);
        change.findViewById(R.id.actionbar_right).performClick();
        return change;
    }

    @Test
    public void changedPasswordSignsInAndTheOldIsRefused() throws Exception {
        MeActivity me = openMe(DOCTOR_PHONE, DOCTOR_PASSWORD);
        final SettingChangePasswordActivity change = changePassword(me, DOCTOR_PASSWORD, "newpass88");
        waitFor(() -> change.isFinishing());
        // The screen finishing and this toast both come only after the server accepts the change.
        assertEquals(me.getString(R.string.widgets_error_13223), ShadowToast.getTextOfLatestToast());
        AccountProxy.getInstance().logout(me, false);

        final LoginActivity old = signIn(DOCTOR_PHONE, DOCTOR_PASSWORD);
        final TextView error = old.findViewById(R.id.tv_login_error);
        // A refused sign-in keeps the screen open and fills the error view. Waiting on that text
        // waits out the server's reply before the screen is checked.
        waitFor(() -> error.getText().length() > 0);
        assertFalse(old.isFinishing());

        final LoginActivity fresh = signIn(DOCTOR_PHONE, "newpass88");
        waitFor(() -> fresh.isFinishing());
        followStartedActivity(fresh, MyTeamActivity.class);
    }

    @Test
    public void passwordChangeChecks() throws Exception {
        MeActivity me = openMe(DOCTOR_PHONE, DOCTOR_PASSWORD);
        // the same password again is refused before anything is sent
        SettingChangePasswordActivity same = changePassword(me, DOCTOR_PASSWORD, DOCTOR_PASSWORD);
        // The identical-password check runs before any request, so draining the main looper is
        // enough and no wait is needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(me.getString(R.string.widgets_error_13204), ShadowToast.getTextOfLatestToast());
        assertFalse(same.isFinishing());
        // a wrong current password is refused by the server; the screen stays for another try
        final SettingChangePasswordActivity wrong = changePassword(me, "wrong-old", "newpass88");
        // This refusal text comes from the com.sellarel.mcloud resources, not from the doctor
        // module's R.
        final String refused = me.getString(com.sellarel.mcloud.R.string.widgets_error_40003);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        AccountProxy.getInstance().logout(me, false);
        final LoginActivity login = signIn(DOCTOR_PHONE, DOCTOR_PASSWORD);
        // The refused change must have left the password as it was, so the original still signs
        // in.
        waitFor(() -> login.isFinishing());
    }

    @Test
    public void aboutShowsTheProgramsVersion() throws Exception {
        MeActivity me = openMe(DOCTOR_PHONE, DOCTOR_PASSWORD);
        me.findViewById(R.id.rl_about_our).performClick();
        SettingIntroduceActivity about = followStartedActivity(me, SettingIntroduceActivity.class);
        // The expected text is built from the installed package's versionName, so the check
        // follows whatever version the build sets.
        String version = me.getPackageManager().getPackageInfo(me.getPackageName(), 0).versionName;
        assertTrue(shown(about).contains("当前版本：v" + version));
    }
}
