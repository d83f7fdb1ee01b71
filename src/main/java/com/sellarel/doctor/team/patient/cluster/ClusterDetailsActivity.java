/*
 * Edits or creates a patient cluster: a name plus a list of member patients. The members come from
 * the "cluster" extra or, without one, from a "patients" extra. The edit button opens
 * ChoosePatientActivity with the current members, and the returned selection replaces the
 * adapter's data. The confirm button disables itself, checks that the name and member list are not
 * empty, and sends the name, the comma-joined member ids and the cluster's name as it was when the
 * screen opened. The button is enabled again on a failed check, on completion or error, and
 * whenever a child screen returns.
 */
package com.sellarel.doctor.team.patient.cluster;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityClusterDetailsBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.patient.cluster.adapter.ClusterMemberAdapter;
import com.sellarel.doctor.team.patient.cluster.bean.Cluster;
import com.sellarel.doctor.team.patient.cluster.service.PatientClusterApi;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClusterDetailsActivity extends BaseActivity implements View.OnClickListener {

    ImageButton rightButton;

    /**
     * Null when the screen is opened to create a cluster, as ChoosePatientActivity does with the
     * "patients" extra.
     */
    Cluster cluster;
    ActivityClusterDetailsBinding binding;
    ClusterMemberAdapter adapter;
    PatientClusterApi clusterApi;
    String oldName;
    int serviceId = -1;

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("编辑分组");
        ImageButton goBack = (ImageButton) findViewById(R.id.actionbar_left);
        rightButton = (ImageButton) findViewById(R.id.actionbar_right);
        rightButton.setImageResource(R.drawable.personalinformationview_ic_ok);
        goBack.setImageResource(R.drawable.public_ic_back);

        goBack.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        clusterApi = new PatientClusterApi();
        cluster = (Cluster) getIntent().getSerializableExtra("cluster");
        serviceId = getIntent().getIntExtra("serviceId", -1);
    }

    @Override
    protected void initView() {
        super.initView();

        // finish() does not stop this method, so the layout and action bar are still set up for a
        // missing service id.
        if (serviceId == -1) {
            finish();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cluster_details);
        initActionBar();
        binding.btnEdit.setOnClickListener(this);

        if (cluster != null) {
            if (cluster.getName() != null) {
                // oldName holds the cluster's name and is passed to saveCluster. It stays null
                // when no named cluster was given.
                oldName = cluster.getName();
                binding.etClusterName.setText(cluster.getName());
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new SimpleItemDecoration(this));
        List<Patient> patients = new ArrayList<>();
        // With a cluster given, its own patient list is used as it is. Only the "patients" extra
        // path falls back to an empty list when null.
        if (cluster != null) {
            patients = cluster.getPatients();
        } else {
            patients = (List<Patient>) getIntent().getSerializableExtra("patients");
            if (patients == null) {
                patients = new ArrayList<>();
            }
        }

        // The adapter owns the member list from here on. saveCluster and the edit button both read
        // it through getPatients.
        adapter = new ClusterMemberAdapter(patients, this, serviceId);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // Disabled before the request so a second tap cannot send a duplicate save.
                // saveCluster's failure paths and callbacks enable it again.
                rightButton.setClickable(false);
                saveCluster();
                break;
            case R.id.btn_edit:
                if (adapter != null) {
                    Intent intent = new Intent(this, ChoosePatientActivity.class);
                    intent.putExtra("chosenPatients", (Serializable) adapter.getPatients());
                    intent.putExtra("serviceId", serviceId);
                    // The selection comes back in onActivityResult under 4649. No "isAdd" extra is
                    // sent, so ChoosePatientActivity returns the patients instead of opening
                    // another cluster screen.
                    startActivityForResult(intent, 4649);
                }
                break;
        }
    }

    private void saveCluster() {
        // The name is trimmed first, so a name of only spaces counts as empty and is rejected.
        String name = binding.etClusterName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "分组名称不能为空！");
            rightButton.setClickable(true);
            return;
        }
        StringBuilder builder = new StringBuilder();
        List<Patient> members = adapter.getPatients();
        if (members != null && !members.isEmpty()) {
            // comma separated member ids
            for (int i = 0; i < members.size(); i++) {
                // For members with ids 3, 7 and 9 the loop builds "3,7,9", with no comma after the
                // last id.
                builder.append(members.get(i).getId());
                if (i < members.size() - 1) {
                    builder.append(",");
                }
            }
        } else {
            ToastUtil.show(this, "分组成员不能为空！");
            rightButton.setClickable(true);
            return;
        }
        // Sends the edited name, the joined ids and oldName. For a new cluster oldName is still
        // null.
        addSubscription(PatientClusterApi.createCluster(AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                serviceId, name, builder.toString(), oldName)
                .subscribe(new DispatchSubscribe<TaskResult>(this) {
                    @Override
                    public void onNext(TaskResult taskResult) {
                        super.onNext(taskResult);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        rightButton.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        rightButton.setClickable(true);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning child screen, including cancellations, so the confirm button is
        // never left disabled.
        rightButton.setClickable(true);

        if (requestCode == 4649 && resultCode == RESULT_OK) {
            // Only a RESULT_OK return from the chooser carries the "patients" extra, so data is
            // read just in that case.
            List<Patient> patients = (List<Patient>) data.getSerializableExtra("patients");
            if (adapter != null) {
                adapter.setData(patients, serviceId);
            }
        }
    }
}
