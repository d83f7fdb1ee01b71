/*
 * Checks the sign-in path against the stub server: the right credentials open the teams screen
 * with both seed teams shown and leave a session stored; a wrong password shows an error and opens
 * nothing. Other tests reuse signInAndOpenTeams as their starting point.
 */
package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The program's start: sign in on the launcher, then the doctor's teams. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Types the credentials and taps the button, then returns without waiting for the answer.
     */
    static LoginActivity signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in as the seed doctor and returns the main screen with its teams loaded. */
    public static MyTeamActivity signInAndOpenTeams() throws Exception {
        final LoginActivity login = signIn(DOCTOR_PHONE, DOCTOR_PASSWORD);
        // The login screen finishes once the sign-in succeeds.
        waitFor(() -> login.isFinishing());
        final MyTeamActivity main = followStartedActivity(login, MyTeamActivity.class);
        final RecyclerView list = main.findViewById(R.id.rlv_team_list);
        // Waits for rows to be laid out, not only counted, so their texts can be read.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return main;
    }

    @Test
    public void signingInShowsTheDoctorsTeams() throws Exception {
        MyTeamActivity main = signInAndOpenTeams();
        RecyclerView list = main.findViewById(R.id.rlv_team_list);
        // Two teams, as served for the seed doctor.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("腹透随访团队"));
        assertTrue(shown.toString(), shown.contains("慢病管理团队"));

        // the session is stored: the launcher goes straight on to the teams
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen finishes at once when a session is stored, and starts the teams
        // screen itself.
        assertTrue(again.isFinishing());
        assertEquals(MyTeamActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        final LoginActivity login = signIn(DOCTOR_PHONE, "wrong-password");
        final TextView error = login.findViewById(R.id.tv_login_error);
        // The error text is filled only once the answer arrives.
        waitFor(() -> error.getText().length() > 0);
        assertFalse(login.isFinishing());
        // No screen was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
