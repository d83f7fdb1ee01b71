/*
 * Lists the frequently used phrases stored under a msg_id and lets the user pick one to hand back
 * to the caller, delete one with a long press, or open AddCommActivity to add one. onCreate
 * finishes at once when there is no intent or no msg_id extra, since every request is keyed on
 * that id. loadStatements runs on each onStart and again after a successful delete, so the list is
 * refreshed after returning from the add screen. Results are wrapped in a CommonLanguageListEvent
 * and passed to onEventMainThread, which gives the list to the adapter.
 */
package com.sellarel.doctor.team.msg.commonlanguage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.api.FrequentWordApi;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.msg.commonlanguage.adapter.CommonListAdapter;
import com.sellarel.doctor.team.msg.commonlanguage.bean.CommonLanguage;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

public class CommonStatementActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView listView;
    private CommonListAdapter adapter;
    /**
     * Set from the msg_id extra in onCreate; a missing extra closes the screen before this value
     * is used.
     */
    private int msgId = 0;

    private void setupActionBar() {
        ImageButton btn_back = (ImageButton) findViewById(R.id.actionbar_left);
        TextView tv_title = (TextView) findViewById(R.id.actionbar_title);
        ImageButton btn_right = (ImageButton) findViewById(R.id.actionbar_right);

        tv_title.setText(R.string.commonly_used);
        btn_back.setImageResource(R.drawable.public_ic_back);
        btn_right.setImageResource(R.drawable.icon_add);

        btn_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_state);

        // Without an intent there is no msg_id to read, so the screen closes before any view is
        // set up.
        if (getIntent() == null){
            finish();
            return;
        }
        // -1 marks a missing extra here, whereas AddCommActivity falls back to 0 for the same key.
        msgId = getIntent().getIntExtra("msg_id", -1);
        if (msgId == -1){
            finish();
            return;
        }

        setupActionBar();

        listView = (RecyclerView) findViewById(R.id.rlv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new SimpleItemDecoration(this));

        adapter = new CommonListAdapter(this);
        listView.setAdapter(adapter);

        // Picking a phrase returns its text, not its id, under the "rid" extra with RESULT_OK and
        // closes the screen.
        adapter.setItemClickListener(new CommonListAdapter.ItemClickListener() {
            @Override
            public void onItemSelected(String content) {
                Intent intent = new Intent();
                intent.putExtra("rid", content);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // The adapter puts the phrase id on the view's tag before calling this, so the tag is
        // unboxed back to an int here.
        adapter.setItemLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int id = (int) v.getTag();
                confirmDelete(id);
                // The adapter returns true for any press it forwards here, so this return value
                // does not decide whether the press is consumed.
                return false;
            }
        });
    }

    /**
     * Only the positive button sends the delete; the negative button has no listener and just
     * dismisses the dialog.
     */
    private void confirmDelete(final int id){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定删除该条常用语吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addSubscription(NetworkManager.create(FrequentWordApi.class).deleteFrequentWord(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), id)
                                .compose(NetworkManager.<TaskResult>transformer())
                                .subscribe(new DispatchSubscribe<TaskResult>(CommonStatementActivity.this.getApplicationContext()) {
                                    @Override
                                    public void onNext(TaskResult result) {
                                        super.onNext(result);
                                        // Refetches the whole list after a successful delete
                                        // instead of removing the row locally.
                                        loadStatements();
                                    }
                                }));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only on creation, which is what makes a phrase added in
        // AddCommActivity appear on return.
        loadStatements();
    }

    private void loadStatements(){
        addSubscription(NetworkManager.create(FrequentWordApi.class).getFrequentWords(
                AccountProxy.getInstance().getCurrentAccount().getAccessToken(), msgId)
                .compose(NetworkManager.<List<CommonLanguage>>transformer())
                .subscribe(new DispatchSubscribe<List<CommonLanguage>>(getApplicationContext()) {
                    @Override
                    public void onNext(List<CommonLanguage> phrases) {
                        super.onNext(phrases);
                        CommonLanguage.CommonLanguageListEvent event = new CommonLanguage.CommonLanguageListEvent();
                        event.list = phrases;
                        // Called directly rather than posted, so the adapter is updated inside
                        // this callback.
                        onEventMainThread(event);
                    }
                }));
    }

    public void onEventMainThread(CommonLanguage.CommonLanguageListEvent event) {
        // Replaces the adapter's whole list; a null list shows no rows because getItemCount treats
        // null as zero.
        adapter.setItems(event.list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // Passes the same msgId so the new phrase is saved into this list.
                AddCommActivity.start(this, msgId);
                break;
        }
    }

}
