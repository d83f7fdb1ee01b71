/*
 * Feedback form that posts the trimmed text, with the signed-in account's access token, to
 * "/app/feedback" through a one-off BaseTask. On error code 0 the listener shows a toast and
 * closes the screen. Any other code opens ErrorDialog with 15 and the code, and the text stays in
 * the field.
 */
package com.sellarel.cloud.setting;

import android.text.TextUtils;
import android.widget.EditText;

import com.sellarel.base.BaseActivity;
import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/** Sends the user's feedback on the app to the server. */
public class SettingFeedBackActivity extends BaseActivity {

    private EditText contentEdit;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_feedback);
        contentEdit = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send_feedback).setOnClickListener(v -> send());
    }

    private void send() {
        String content = contentEdit.getText().toString().trim();
        // Blank or all-space text, or no signed-in account, returns silently. No request and no
        // message.
        if (TextUtils.isEmpty(content) || AccountProxy.getInstance().getCurrentAccount() == null) {
            return;
        }
        // The map is final because the anonymous task reads it later, when request runs.
        final Map<String, Object> params = new HashMap<>();
        params.put("access_token", AccountProxy.getInstance().getCurrentAccount().getAccessToken());
        params.put("content", content);
        BaseTask task = new BaseTask(0) {
            @Override
            protected TaskResult request(Void... p) {
                // The task's own parameters are ignored. The request uses only the captured params
                // map.
                return NetworkClient.getInstance().post("/app/feedback", params);
            }
        };
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                // Only error code 0 counts as sent. Every other code, positive or negative, goes
                // to the error dialog.
                if (result.getErrorCode() == 0) {
                    ToastUtil.show(SettingFeedBackActivity.this, R.string.feedback_sent);
                    finish();
                } else {
                    ErrorDialog.show(SettingFeedBackActivity.this, 15, result.getErrorCode());
                }
            }
        });
        // Each tap builds and starts a new task, so tapping twice before the first answer arrives
        // sends the feedback twice.
        task.execute();
    }
}
