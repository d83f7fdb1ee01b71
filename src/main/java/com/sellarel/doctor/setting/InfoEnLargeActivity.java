/*
 * Full-screen editor for one text field of the signed-in account, either the specialty or the
 * description. The "type" extra is a string resource id that serves both as the title and as the
 * switch between the two fields. Submitting sends AccountRefresher a new Account that carries only
 * the access token and the edited field. The screen closes when a RecInfoChangeBean event arrives
 * on the main thread. Editing and the OK button are offered only while the account's authenticated
 * value is 0.
 */
package com.sellarel.doctor.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.setting.update.AccountRefresher;
import com.sellarel.framework.data.bean.Account;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoEnLargeActivity extends BaseActivity implements View.OnClickListener {
    private int type;
    private EditText inputView;
    private Account account;

    /**
     * Pass a string resource id such as R.string.good_at; any other id edits the description
     * instead.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, InfoEnLargeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void setupActionBar(int titleId) {
        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        ImageButton ok = (ImageButton) findViewById(R.id.actionbar_right);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(titleId);
        left.setImageResource(R.drawable.public_ic_back);
        ok.setImageResource(R.drawable.personalinformationview_ic_ok);
        left.setOnClickListener(this);
        ok.setOnClickListener(this);

        // Any value other than 0 hides the OK button, matching refreshInput, which disables the
        // input for the same values.
        boolean isAuth = account.getAuthenticated() == 0;
        if (!isAuth) {
            ok.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_enlarge);
        account = AccountProxy.getInstance().getAccount();
        type = getIntent().getIntExtra("type", 0);
        setupActionBar(type);

        inputView = (EditText) findViewById(R.id.et_input);

        refreshInput();

        // Registered after the views are set up and unregistered in onDestroy, so events only
        // reach a live activity.
        EventBus.getDefault().register(this);
    }

    private void refreshInput() {
        if (type == R.string.good_at) {
            inputView.setText(account.getSpecialty());
        } else {
            inputView.setText(account.getDescription());
        }
        boolean isAuth = account.getAuthenticated() == 0;
        if (!isAuth) {
            inputView.setEnabled(false);
            inputView.setClickable(false);
        } else {
            inputView.setEnabled(true);
            inputView.setClickable(true);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Account.RecInfoChangeBean bean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                submit();
                break;
        }
    }

    private void submit() {
        String content = inputView.getText().toString().trim();
        // Content is trimmed first, so input made only of spaces is rejected with a snackbar just
        // like an empty field.
        if (TextUtils.isEmpty(content.trim())) {
            Snackbar.make(inputView, R.string.input_not_null, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The fresh Account carries only the token plus the one edited field, leaving every other
        // profile value unset in the upload.
        Account upload = new Account();
        upload.setAccessToken(AccountProxy.getInstance().getAccount().getAccessToken());
        if (type == R.string.good_at) {
            upload.setSpecialty(content);
        } else {
            upload.setDescription(content);
        }
        AccountRefresher.refreshAccount(this, upload);
    }
}
