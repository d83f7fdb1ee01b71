/*
 * A screen shell for adding a record. startForResult packs the service and patient ids into the
 * intent, and onCreate passes them on to AddKarteFragment as its arguments. The fragment saves the
 * record, then itself sets RESULT_OK and finishes this activity, so the caller learns of a new
 * record only through onActivityResult.
 */
package com.sellarel.doctor.team.patient.karte.ui;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.AddKarteContainerBinding;

/**
 * "添加诊疗记录": hosts AddKarteFragment under the tool bar (AddKarteContainerBinding). Ends with
 * RESULT_OK once a record was saved.
 */
public class AddKarteActivity extends BaseActivity {

    /**
     * These keys are package-visible so that AddKarteFragment reuses the same keys for its
     * arguments Bundle.
     */
    static final String EXTRA_SERVICE_ID = "service_id";
    static final String EXTRA_PATIENT_ID = "patient_id";

    public static void startForResult(Activity activity, int serviceId, int patientId, int requestCode) {
        Intent intent = new Intent(activity, AddKarteActivity.class);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_PATIENT_ID, patientId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AddKarteContainerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_add_karte_container);
        binding.toolBar.actionbarTitle.setText(R.string.karte_add);
        binding.toolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.toolBar.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            // Missing extras read as 0.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, AddKarteFragment.newInstance(
                    getIntent().getIntExtra(EXTRA_SERVICE_ID, 0), getIntent().getIntExtra(EXTRA_PATIENT_ID, 0)))
                    .commit();
        }
    }
}
