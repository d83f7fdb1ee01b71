package com.sellarel.cloudmisc;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: sign-up step 2 and the last step of a password reset; the account then signs in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndResetTest extends AppTestSupport {

    private static void signInAs(String phone, String password) throws Exception {
        AccountProxy.getInstance().logout(RuntimeEnvironment.getApplication(), false);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        followStartedActivity(login, MyTeamActivity.class);
        assertEquals(phone, AccountProxy.getInstance().getCurrentAccount().getPhone());
    }

    @Test
    public void phoneSignUpMakesAnAccountThatSignsIn() throws Exception {
        StartTest.signInAndOpenTeams();
        // step 1 leaves the pending account in TemporaryData
        final Account pending = new Account();
        pending.setPhone("13900000099");
        pending.setPasswordUnEncoded("abc12345");
        TemporaryData.save(Account.class.getName(), pending);
        RegisterPersonInfoActivity step2 = Robolectric.buildActivity(RegisterPersonInfoActivity.class).setup().get();

        ((EditText) step2.findViewById(R.id.et_nickname)).setText("小林");
        TextView birthday = step2.findViewById(R.id.tv_birthday);
        birthday.performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.dp_birthday)).updateDate(1990, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> birthday.length() > 0);
        assertEquals("1990-05-01", birthday.getText().toString());
        step2.findViewById(R.id.rb_male).performClick();
        step2.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> pending.getAccessToken() != null);

        signInAs("13900000099", "abc12345");
        Account signedIn = AccountProxy.getInstance().getCurrentAccount();
        assertEquals("小林", signedIn.getNickname());
        assertTrue(signedIn.isMale());
    }

    @Test
    public void resetPasswordLetsTheAccountSignInWithTheNewOne() throws Exception {
        StartTest.signInAndOpenTeams();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
                .putExtra("target", "13800000001").putExtra("code", "482913");
        final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.et_password)).setText("n3wpass");
        reset.findViewById(R.id.btn_reset_submit).performClick();
        // success closes the reset flow
        waitFor(() -> reset.isFinishing());

        signInAs("13800000001", "n3wpass");
    }
}
