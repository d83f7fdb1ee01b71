/*
 * Runs the sign-in flow. preInitUI skips the form when AccountProxy already holds a session;
 * initUI builds the form and wires the button to login; login checks the input, disables the
 * button and asks AccountProxy to sign in. The callback re-enables the button and then either
 * opens the teams screen or shows a message; showError writes that message under the form and also
 * shows it as a toast.
 */
package com.sellarel.cloud.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.framework.task.ResultCallback;
import com.sellarel.framework.util.ToastUtil;

/**
 * The sign-in screen and the program's launcher: phone number and password, checked at the server.
 * With a stored session it goes straight on to the doctor's teams.
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView errorView;
    private Button loginButton;

    @Override
    protected void preInitUI() {
        if (AccountProxy.getInstance().isLoggedIn()) {
            openTeams();
        }
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_login);
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        errorView = (TextView) findViewById(R.id.tv_login_error);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Surrounding spaces are trimmed from the phone number but kept in the password.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showError(getString(R.string.login_input_empty));
            return;
        }
        errorView.setText("");
        // The button stays disabled until the callback answers, so repeated taps cannot start a
        // second sign-in; it is re-enabled on success and on failure alike.
        loginButton.setEnabled(false);
        AccountProxy.getInstance().login(phone, password, new ResultCallback() {
            @Override
            public void onResult(int code, Object result) {
                loginButton.setEnabled(true);
                if (code == 0) {
                    openTeams();
                } else {
                    // A non-empty String result is the message shown; any other result, such as
                    // null, falls back to login_failed.
                    String message = result instanceof String && !TextUtils.isEmpty((String) result)
                            ? (String) result : getString(R.string.login_failed);
                    showError(message);
                }
            }
        });
    }

    private void showError(String message) {
        errorView.setText(message);
        ToastUtil.show(this, message);
    }

    private void openTeams() {
        MyTeamActivity.start(this);
        // finish takes the sign-in screen off the back stack, so Back from the teams screen does
        // not return to it.
        finish();
    }
}
