/*
 * Hosts the patient data center screen. start stamps the current account's access token on the
 * patient and passes the patient and the edit flag as extras. onCreate hands both to
 * PatientDataCenterFragment and reads the patient again for the title. Back, from the key or the
 * left action bar button, is forwarded to the fragment; the right button closes the screen, and
 * onToggle shows or hides that button.
 */
package com.sellarel.doctor.team.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.listener.StateListener;
import com.sellarel.doctor.team.patient.data.fragment.PatientDataCenterFragment;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.data.bean.java.Patient;

/**
 * 病人数据中心
 */
public class PatientDataActivity extends BaseActivity implements View.OnClickListener, StateListener {
    /**
     * This is the fragment placed in onCreate; every back press from the key or the left button is
     * sent to it.
     */
    private BaseFragment fragment;
    private ImageButton rightButton;

    /**
     * Leaves edit rights on by default.
     */
    public static void start(Context context, Patient patient) {
        start(context, patient, true);
    }

    /**
     * @param patient        病人信息
     * @param canEditCluster 是否有编辑权
     */
    public static void start(Context context, Patient patient, boolean canEditCluster) {
        final Intent intent = new Intent(context, PatientDataActivity.class);
        // The token is set on the patient before it is put into the intent, so it travels with the
        // extra. This needs a current account to exist.
        patient.setAccessToken(AccountProxy.getInstance().getCurrentAccount().getAccessToken());
        intent.putExtra("key:patient", patient);
        intent.putExtra("key:can_edit_cluster", canEditCluster);
        context.startActivity(intent);
    }

    private void initActionBar() {
        Patient patient = (Patient) getIntent().getSerializableExtra("key:patient");
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        // If the patient extra is missing, the title is empty.
        title.setText(patient == null ? "" : patient.getDisplayName());
        final ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        rightButton = (ImageButton) findViewById(R.id.actionbar_right);
        rightButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_data);
        // If the edit flag extra is missing, it defaults to true here, the same as the
        // one-argument start. setContentView must run first so that the container and the action
        // bar views exist.
        fragment = PatientDataCenterFragment.newInstance(getIntent().getSerializableExtra("key:patient"), getIntent().getBooleanExtra("key:can_edit_cluster", true));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        initActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                // The left button does not finish the activity itself; it lets the fragment handle
                // back.
                fragment.onBackPressed();
                break;
            case R.id.actionbar_right:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, even when fragment is null. The
        // default back handling never runs, and only the fragment decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null) {
                fragment.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onToggle(boolean toggle) {
        // When toggle is true the close button shows; when false it is removed from the layout.
        if (toggle) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }
}
