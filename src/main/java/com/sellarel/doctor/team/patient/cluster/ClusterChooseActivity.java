/*
 * Lets the doctor pick which clusters one patient record belongs to and saves that choice. The
 * service id and sync id come from the intent, and the screen closes when either is negative.
 * loadClusters fetches the cluster list for that record, and showClusters either builds the
 * adapter or passes the list to it. The confirm button sends the checked clusters as JSON and
 * closes once the server answers. With no adapter or no checked cluster it closes without a
 * request.
 */
package com.sellarel.doctor.team.patient.cluster;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityChooseClusterBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.patient.cluster.adapter.ClusterChooseAdapter;
import com.sellarel.doctor.team.patient.cluster.bean.ClusterItem;
import com.sellarel.doctor.team.patient.cluster.service.PatientClusterApi;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

public class ClusterChooseActivity extends BaseActivity implements View.OnClickListener {

    ActivityChooseClusterBinding binding;

    int serviceId = -1;
    /**
     * Sent to both the fetch and update calls as a string, so for example 42 is sent as "42".
     */
    int syncId = -1;
    ClusterChooseAdapter adapter;

    public static void start(Context context, int serviceId, int syncId) {
        Intent starter = new Intent(context, ClusterChooseActivity.class);
        starter.putExtra("serviceId", serviceId);
        starter.putExtra("syncId", syncId);
        context.startActivity(starter);
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("分组管理");
        ImageButton goBack = (ImageButton) findViewById(R.id.actionbar_left);
        ImageButton rightButton = (ImageButton) findViewById(R.id.actionbar_right);
        rightButton.setImageResource(R.drawable.personalinformationview_ic_ok);
        goBack.setImageResource(R.drawable.public_ic_back);

        goBack.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        super.initData();
        serviceId = getIntent().getIntExtra("serviceId", -1);
        syncId = getIntent().getIntExtra("syncId", -1);
        // -1 is the default when an extra is missing, so a missing or negative id closes the
        // screen. finish() does not return, and loading still goes ahead in the later steps.
        if (serviceId < 0 || syncId < 0) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_cluster);

        initActionBar();
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadClusters();
    }

    private void loadClusters() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // Assumes a signed-in account, because getAccessToken is called on it without a null
        // check.
        addSubscription(PatientClusterApi.fetchClusterMemberList(account.getAccessToken(), serviceId, String.valueOf(syncId))
                .subscribe(new DispatchSubscribe<List<ClusterItem>>(this) {
                    @Override
                    public void onNext(List<ClusterItem> clusterItems) {
                        super.onNext(clusterItems);
                        showClusters(clusterItems);
                    }
                }));
    }


    /**
     * A null or empty list hides the list and shows the empty view. The existing adapter, if any,
     * is left holding its old data.
     */
    private void showClusters(List<ClusterItem> list) {
        if (list != null && !list.isEmpty()) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.INVISIBLE);
            if (adapter == null) {
                adapter = new ClusterChooseAdapter(list, this);
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
                binding.recyclerView.addItemDecoration(new SimpleItemDecoration(this));
                binding.recyclerView.setAdapter(adapter);
            } else {
                adapter.setData(list);
            }
        } else {
            binding.recyclerView.setVisibility(View.INVISIBLE);
            binding.emptyView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                submit();
                break;
        }
    }

    private void submit() {
        // If the list never loaded, confirming just closes the screen.
        if (adapter == null) {
            finish();
            return;
        }
        List<ClusterItem> list = adapter.getCheckedClusters();
        if (list != null && !list.isEmpty()) {
            Gson gson = new Gson();
            // Gson turns the checked clusters into one JSON array string, which goes to
            // updateCluster as its last argument.
            String json = gson.toJson(list);
            Account account = AccountProxy.getInstance().getCurrentAccount();
            addSubscription(PatientClusterApi
                    .updateCluster(account.getAccessToken(), serviceId, String.valueOf(syncId), json)
                    .subscribe(new DispatchSubscribe<TaskResult>(this) {
                        @Override
                        public void onNext(TaskResult taskResult) {
                            super.onNext(taskResult);
                            // Closes only when a result is delivered. Errors are left to
                            // DispatchSubscribe and keep the screen open.
                            ClusterChooseActivity.this.finish();
                        }
                    }));
        } else {
            // No checked cluster means the update is skipped and the screen simply closes.
            finish();
        }
    }

}
