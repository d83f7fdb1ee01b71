/*
 * Covers step 2 of sign-up and the last step of a password reset, each followed by a real sign-in
 * with the new credentials. The sign-up test stands in for step 1 by saving a pending Account in
 * TemporaryData, submits step 2 until every required field is filled, and waits for the account to
 * get a token. The reset test sends a wrong code and then the right one.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.cloud.login.RegisterPersonInfoActivity;
import com.sellarel.cloud.login.ResetPwdActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up step 2 (by phone or e-mail) and the last step of a password reset; the account then signs in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndResetTest extends AppTestSupport {

    /**
     * Logs out, signs in on a fresh LoginActivity and requires that it finishes and starts
     * MyTeamActivity. It then checks that the current account matches the target: the e-mail when
     * the target contains "@", otherwise the phone.
     */
    private static void signInAs(String target, String password) throws Exception {
        AccountProxy.getInstance().logout(RuntimeEnvironment.getApplication(), false);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(target);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        followStartedActivity(login, MyTeamActivity.class);
        Account signedIn = AccountProxy.getInstance().getCurrentAccount();
        assertEquals(target, target.contains("@") ? signedIn.getEmail() : signedIn.getPhone());
    }

    /** The text of the dialog shown last. */
    private static String dialogText() {
        // Reads android.R.id.message of the latest dialog; a dialog without that view would throw
        // here.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signUpByPhoneOrEmailMakesAnAccountThatSignsIn() throws Exception {
        StartTest.signInAndOpenTeams();
        // The same flow runs once for each kind of target, each time with a new pending Account.
        for (String target : new String[]{"13900000099", "xiaolin@example.com"}) {
            // step 1 leaves the pending account in TemporaryData
            final Account pending = new Account();
            // Only the e-mail or the phone key is set, depending on the target, as step 1 would
            // leave it.
            Account.parse(new JSONObject().put(target.contains("@") ? "email" : "phone", target), pending);
            pending.setPasswordUnEncoded("abc12345");
            TemporaryData.save(Account.class.getName(), pending);
            RegisterPersonInfoActivity step2 = Robolectric.buildActivity(RegisterPersonInfoActivity.class).setup().get();

            ((EditText) step2.findViewById(R.id.et_nickname)).setText("小林");
            // Submitting with only the nickname is refused with the first error dialog. After the
            // birthday is set, the second error follows. Only after a gender is chosen does submit
            // go through.
            step2.findViewById(R.id.btn_submit).performClick();
            assertEquals(step2.getString(R.string.widgets_error_10303), dialogText());
            TextView birthday = step2.findViewById(R.id.tv_birthday);
            birthday.performClick();
            AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((DatePicker) picker.findViewById(R.id.dp_birthday)).updateDate(1990, 4, 1);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> birthday.length() > 0);
            assertEquals("1990-05-01", birthday.getText().toString());
            step2.findViewById(R.id.btn_submit).performClick();
            assertEquals(step2.getString(R.string.widgets_error_10304), dialogText());
            step2.findViewById(R.id.rb_male).performClick();
            step2.findViewById(R.id.btn_submit).performClick();
            // Success is seen on the same pending object getting an access token, so step 2 must
            // write into the Account it took from TemporaryData.
            waitFor(() -> pending.getAccessToken() != null);

            signInAs(target, "abc12345");
            Account signedIn = AccountProxy.getInstance().getCurrentAccount();
            // The new account must carry the nickname and gender entered in step 2.
            assertEquals("小林", signedIn.getNickname());
            assertTrue(signedIn.isMale());
        }
    }

    @Test
    public void resetPasswordLetsTheAccountSignInWithTheNewOne() throws Exception {
        StartTest.signInAndOpenTeams();
        // a wrong code is refused, with its reason
        Intent wrong = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
                .putExtra("target", "13800000001").putExtra("code", "000000");
        // The wrong code is set in the intent extras, together with the target.
        ResetPwdActivity refused = Robolectric.buildActivity(ResetPwdActivity.class, wrong).setup().get();
        ((EditText) refused.findViewById(R.id.et_password)).setText("n3wpass");
        refused.findViewById(R.id.btn_reset_submit).performClick();
        final String reason = refused.getString(R.string.widgets_error_40004);
        // The refusal appears as a toast with the error string, and the screen stays open.
        waitFor(() -> reason.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
                .putExtra("target", "13800000001").putExtra("code", "482913");
        // The matching code makes the submission succeed.
        final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.et_password)).setText("n3wpass");
        reset.findViewById(R.id.btn_reset_submit).performClick();
        // success closes the reset flow
        waitFor(() -> reset.isFinishing());

        // Signing in with the new password proves that the reset changed it on the server.
        signInAs("13800000001", "n3wpass");
    }
}
