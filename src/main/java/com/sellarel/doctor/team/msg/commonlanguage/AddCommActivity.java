/*
 * Screen for writing a new frequently used phrase and uploading it under the msg_id passed to
 * start. onCreate reads that id, and watchInput keeps a live character count shown against 500.
 * The action bar's save text calls submit, which trims the input and refuses it with a toast if
 * empty. Otherwise submit sends the phrase with the current account's access token through
 * FrequentWordApi while a progress dialog is attached, and the screen closes when a result
 * arrives. The back button just finishes.
 */
package com.sellarel.doctor.team.msg.commonlanguage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.api.FrequentWordApi;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;

public class AddCommActivity extends BaseActivity implements View.OnClickListener {
    private EditText inputView;
    private TextView countView;
    private int msgId;

    /**
     * The msg_id extra written here is the one onCreate reads back; CommonStatementActivity passes
     * its own msgId so the new phrase lands in the list it shows.
     */
    public static void start(Context context, int msgId) {
        Intent intent = new Intent(context, AddCommActivity.class);
        intent.putExtra("msg_id", msgId);
        context.startActivity(intent);
    }

    private void setupActionBar() {
        TextView tv_title = (TextView) findViewById(R.id.actionbar_title);
        ImageButton btn_back = (ImageButton) findViewById(R.id.actionbar_left);
        TextView tv_right = (TextView) findViewById(R.id.actionbar_right);

        tv_title.setText("添加");
        btn_back.setImageResource(R.drawable.public_ic_back);
        tv_right.setText("保存");

        btn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comm);

        setupActionBar();
        // Falls back to 0 when no msg_id extra was supplied.
        msgId = getIntent().getIntExtra("msg_id", 0);
        countView = (TextView) findViewById(R.id.tv_max_count);
        inputView = (EditText) findViewById(R.id.et_input_content);
        // Must run after countView and inputView are looked up, because the listener writes to
        // countView on every edit.
        watchInput();

    }

    private void watchInput() {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null){
                    // Counts the untrimmed text, so spaces are included: typing "ab " shows 3/500
                    // even though only "ab" would be sent.
                    countView.setText(s.length() + "/500");
                }
            }
        });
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

    private void submit(){
        // Trimming makes input made only of spaces count as empty, so it is refused below.
        String content = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            Toast.makeText(this, "常用语内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        DispatchSubscribe<TaskResult> subscribe = new DispatchSubscribe<TaskResult>(this) {
            @Override
            public void onNext(TaskResult result) {
                // Closing returns to the phrase list, whose onStart reloads from the server so the
                // new phrase appears there.
                finish();
            }
        };
        subscribe.setTask(new SimpleDialogProgress(this, "数据上传中..."));
        // Arguments go as access token, msgId, then the trimmed content; the shared transformer is
        // composed in before the subscriber receives the TaskResult.
        addSubscription(NetworkManager.create(FrequentWordApi.class).addFrequentWord(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                msgId, content)
                .compose(NetworkManager.<TaskResult>transformer())
                .subscribe(subscribe));
    }
}
