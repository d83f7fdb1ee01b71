/*
 * Lists questionnaire profiles for one patient. The access token and patient id arrive as extras
 * and are given to the adapter before anything loads. TeamTaskController.loadInitialData then
 * returns a JSON object, and ProfileItem.parseList turns it into rows. The left action bar button
 * closes the screen.
 */
package com.sellarel.doctor.team.patient;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ProfileListBinding;
import com.sellarel.doctor.team.controller.TeamTaskController;
import com.sellarel.doctor.team.patient.data.fragment.adapters.ProfileListAdapter;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.profile.base.ProfileItem;

import java.util.List;

import org.json.JSONObject;

public class ProFileListActivity extends BaseActivity implements View.OnClickListener {
    private ProfileListBinding binding;
    private ProfileListAdapter adapter;
    private String accessToken;
    /**
     * This is 0 when the extra is missing.
     */
    private int patientId;

    public static void start(Context context, String accessToken,int patientId) {
        Intent intent = new Intent(context, ProFileListActivity.class);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("patient_id",patientId);
        context.startActivity(intent);
    }

    private void initTitle() {
        binding.actionbar.actionbarTitle.setText(R.string.qusition_survey);
        binding.actionbar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.actionbar.actionbarLeft.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The binding must exist before initTitle and initList. initList must
        // create the adapter before loadProfiles, because the callback writes into it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_list);
        accessToken = getIntent().getStringExtra("access_token");
        patientId = getIntent().getIntExtra("patient_id",0);
        initTitle();
        initList();
        loadProfiles();
    }

    private void loadProfiles() {
        // The callback's data is cast to JSONObject. The parsed list replaces the adapter's
        // contents.
        TeamTaskController.loadInitialData(new TaskCallback() {
            @Override
            public void onComplete(int taskIdentify, Object data) {
                // A result that arrives after the screen has begun finishing is dropped instead of
                // being written into a closing list.
                if (isFinishing()) {
                    return;
                }
                List<ProfileItem> list = ProfileItem.parseList((JSONObject) data);
                adapter.setData(list);
            }
        });
    }

    private void initList() {
        adapter = new ProfileListAdapter(this);
        // The adapter gets the token and patient id before it is attached and before any data
        // arrives.
        adapter.setAccessToken(accessToken);
        adapter.setPatientId(patientId);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new SimpleItemDecoration(this));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
        }
    }
}
