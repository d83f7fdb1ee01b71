/*
 * Shows a list of stock phrases for the message id passed as the "msg_id" extra, and finishes at
 * once if there is no intent or no id. onCreate wires the header close button, the list and its
 * adapter, then looks for JSON text for that id in a static cache shared by every instance. Cached
 * text is parsed directly; an empty entry or unparsable text starts a StatementFetchTask, whose
 * result goes to StatementCallback. loadStatements takes strings from the "root" array into the
 * statements list and hands that list to the adapter. Row clicks reach StatementClickHandler
 * through the listener the adapter copies into each holder.
 */
package com.sellarel.doctor.team.datacenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.task.StatementFetchTask;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonStatementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list for the adapter; the adapter holds this same list object, so every refresh goes
     * through setItems.
     */
    private List<String> statements = new ArrayList<String>();
    private RecyclerView recyclerView;
    CommAdapter adapter;
    int msgId = 0;
    /**
     * Static, so cached text outlives the activity and is shared by all instances, keyed by
     * message id.
     */
    static final SparseArray<String> statementCache = new SparseArray<String>();

    /**
     * Binds plain strings to single-text rows and passes its current listener to each holder when
     * the row is bound.
     */
    static class CommAdapter extends Adapter<ViewHolder> {

        private List<String> items;
        public OnStatementClickListener listener;
        private Context context;

        public CommAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setItems has been given a non-null list.
            return items == null ? 0 : items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StatementViewHolder(View.inflate(context, R.layout.item_simple_text_layout, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            StatementViewHolder mHolder = ((StatementViewHolder) holder);
            mHolder.statement = items.get(position);
            mHolder.textView.setText(mHolder.statement);
            ((StatementViewHolder) holder).listener = listener;
        }

        /**
         * A null list is ignored and the previous items stay shown; otherwise the given list is
         * kept as is and every row is redrawn.
         */
        public void setItems(List<String> items) {
            if (items == null) {
                return;
            }
            this.items = items;
            notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_statement_layout);
        if (getIntent() == null) {
            finish();
            return;
        }
        msgId = getIntent().getIntExtra("msg_id", -1);
        if (msgId == -1) {
            finish();
            return;
        }

        ImageButton imageButton = (ImageButton) findViewById(R.id.imagebt_rightmenu);
        ((TextView) findViewById(R.id.tv_headerText)).setText("常用语");
        imageButton.setImageResource(R.drawable.ic_cancel_normal);
        imageButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rlv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleItemDecoration(this));
        adapter = new CommAdapter(this);
        recyclerView.setAdapter(adapter);
        // Set before any items arrive, so every bound row gets this handler.
        adapter.listener = new StatementClickHandler(this);

        // 有缓存时直接解析，否则重新请求
        String result = statementCache.get(msgId);
        // isEmpty covers both a missing cache entry (null) and an empty string, and either one
        // goes to the network.
        if (TextUtils.isEmpty(result)) {
            requestStatements();
        } else {
            try {
                JSONObject json = new JSONObject(result);
                loadStatements(json);
            } catch (JSONException e) {
                e.printStackTrace();
                // Cached text that is not valid JSON falls back to a fresh request.
                requestStatements();
            }
        }

    }

    /**
     * Appends to the existing list rather than replacing it, so a second call adds each phrase
     * again. If reading the array fails part way, the phrases already added remain in the list but
     * the adapter is not refreshed.
     */
    void loadStatements(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("root");
            for (int i = 0; i < array.length(); i++) {
                statements.add(array.getString(i));
            }
            adapter.setItems(statements);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestStatements() {
        // The request is tied to the current account's access token and this screen's message id.
        StatementFetchTask task = new StatementFetchTask(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), msgId);
        task.setProgress(new SimpleDialogProgress(this, "数据加载中"));
        task.setTaskHost(new StatementCallback(this));
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the header's right-hand button is handled, and it closes the screen.
        case R.id.imagebt_rightmenu:
            finish();
            break;
        default:
            break;
        }
    }

}
