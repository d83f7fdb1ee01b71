/*
 * Loads the team's groups with PatientClusterApi.fetchClusterList and shows them in a list, or
 * shows an empty text when there are none. Tapping a group starts ClusterDetailsActivity with the
 * group and the team id. The add button starts ChoosePatientActivity with isAdd true. When either
 * child returns RESULT_OK, this screen sets its own result and reloads the list; other results
 * change nothing.
 */
package com.sellarel.doctor.team.patient.cluster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.patient.cluster.adapter.ClusterManageAdapter;
import com.sellarel.doctor.team.patient.cluster.bean.Cluster;
import com.sellarel.doctor.team.patient.cluster.service.PatientClusterApi;

import java.util.List;

/**
 * "分组管理": the groups of one team's patients. Tapping a group opens it for editing; the add
 * button picks patients for a new group. A saved change reloads the list, and the screen returns
 * RESULT_OK once anything was saved.
 * <p>
 * Extra: "serviceId" (int), the team.
 */
public class ClusterManagerActivity extends BaseActivity implements View.OnClickListener,
        ClusterManageAdapter.OnClusterClickListener {

    /**
     * The request codes onActivityResult accepts; both lead to the same reload.
     */
    private static final int REQUEST_EDIT = 1;
    private static final int REQUEST_ADD = 2;

    /**
     * -1 means no team; onCreate closes the screen when the extra is missing or negative.
     */
    private int serviceId = -1;
    private ClusterManageAdapter adapter;
    private RecyclerView clusterList;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceId = getIntent().getIntExtra("serviceId", -1);
        // Closing before setContentView means no view is built and no request is sent without a
        // team.
        if (serviceId < 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_cluster_manager);
        initActionBar();

        clusterList = (RecyclerView) findViewById(R.id.rv_cluster);
        emptyView = (TextView) findViewById(R.id.tv_cluster_empty);
        // The activity fills both arguments; as an OnClusterClickListener it gets row taps in
        // onClusterClick.
        adapter = new ClusterManageAdapter(this, this);
        clusterList.setLayoutManager(new LinearLayoutManager(this));
        clusterList.addItemDecoration(new SimpleItemDecoration(this));
        clusterList.setAdapter(adapter);

        loadClusters();
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.cluster_manage_title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        ImageButton add = (ImageButton) findViewById(R.id.actionbar_right);
        add.setImageResource(R.drawable.actionbar_ic_home_add);
        add.setOnClickListener(this);
    }

    private void loadClusters() {
        // The token is read on every load, so a reload after editing uses the current account.
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // "Y" asks for the groups with their members, which the edit screen shows.
        addSubscription(PatientClusterApi.fetchClusterList(token, serviceId, "Y")
                .subscribe(new DispatchSubscribe<List<Cluster>>(this) {
                    @Override
                    public void onNext(List<Cluster> clusters) {
                        super.onNext(clusters);
                        showClusters(clusters);
                    }
                }));
    }

    private void showClusters(List<Cluster> clusters) {
        // A null result counts as empty for the views but is still handed to the adapter as it is.
        boolean empty = clusters == null || clusters.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        clusterList.setVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.setData(clusters);
    }

    @Override
    public void onClusterClick(Cluster cluster) {
        Intent intent = new Intent(this, ClusterDetailsActivity.class);
        intent.putExtra("cluster", cluster);
        intent.putExtra("serviceId", serviceId);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                Intent intent = new Intent(this, ChoosePatientActivity.class);
                intent.putExtra("serviceId", serviceId);
                // isAdd tells the picker that the chosen patients form a new group.
                intent.putExtra("isAdd", true);
                startActivityForResult(intent, REQUEST_ADD);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_EDIT || requestCode == REQUEST_ADD) && resultCode == Activity.RESULT_OK) {
            // The result is set as soon as anything is saved, so the caller learns of it even if
            // later edits are cancelled.
            setResult(Activity.RESULT_OK);
            loadClusters();
        }
    }
}
