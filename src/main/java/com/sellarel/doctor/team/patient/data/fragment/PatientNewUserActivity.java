/*
 * Lists the patients of one service in a RecyclerView and refreshes the list each time the screen
 * starts. launch passes the service id as the string extra "serviceID"; onCreate reads it and
 * finishes the activity when it is absent. onStart calls loadPatients, which fetches the list
 * through TeamReferController with the current account's token. The first result builds the
 * adapter and list setup; later results only replace the adapter's data.
 */
package com.sellarel.doctor.team.patient.data.fragment;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.SimpleItemDecoration;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.PatientNewUserBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamReferController;
import com.sellarel.doctor.team.patient.data.fragment.adapters.PatientAdapter;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.List;

public class PatientNewUserActivity extends BaseActivity implements View.OnClickListener{


    String serviceId;
    PatientNewUserBinding binding;
    PatientAdapter adapter;


    /**
     * The service id travels as a String extra; if it is null, onCreate finishes the activity.
     */
    public static void launch(Context context, String serviceId){
        Intent intent =new Intent(context,PatientNewUserActivity.class);
        intent.putExtra("serviceID", serviceId);
        context.startActivity(intent);
    }

    /**
     * Sets the bar title and wires the back button to onClick, where actionbar_left finishes the
     * activity.
     */
    protected void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("新增患者");
        // 返回
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceId = getIntent().getStringExtra("serviceID");
        if (serviceId == null){
            finish();
        }
        binding = DataBindingUtil.setContentView(this,R.layout.activity_patient_new_user);
        initActionBar();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the list whenever the user returns to
        // this screen.
        loadPatients();
    }

    private void loadPatients() {
        addSubscription(TeamReferController.getTeamPatients(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), serviceId)
        .subscribe(new DispatchSubscribe(this){
            @Override
            public void onNext(Object list) {
                // The cast is unchecked and assumes the stream emits a list of Patient.
                onPatients((List<Patient>) list);
            }

            public void onPatients(List<Patient> list) {
                // Forwards the result to DispatchSubscribe's own handling before it is shown.
                super.onNext(list);
                showPatients(list);
            }
        }));
    }

    private void showPatients(List<Patient> list) {
        // The adapter, layout manager and decoration are set up only once. Later loads reuse them
        // through setData, because calling addItemDecoration on every load would stack another
        // decoration each time.
        if(adapter == null) {
            adapter = new PatientAdapter(list,this);
            binding.rvNewUser.setLayoutManager(new LinearLayoutManager(this));
            binding.rvNewUser.addItemDecoration(new SimpleItemDecoration(this));
            binding.rvNewUser.setAdapter(adapter);
        }else{
            adapter.setData(list);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            default:
                break;
        }
    }
}
