package com.sellarel.doctor.team.hemodialysis;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.HemodialysisRecipeFragmentBinding;

/**
 * "血透处方": the hemodialysis (HD) prescription form of one patient of a team, opened from a
 * message (msgId set), from the send-message screen or from the patient's page (msgId 0). It shows
 * whose prescription it is and the form (normal and HDF mode, anticoagulant, vascular access,
 * remark).
 * <p>
 * Not there yet: the tree has no server call for HD prescriptions (reading the last one, saving,
 * answering the message with it) and no history screen, so the form starts empty, its history row
 * and commit button are hidden, and the choice rows offer no lists.
 */
public class HemodialysisRecipeActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_MSG_ID = "msg_id";
    private static final String EXTRA_PATIENT_ID = "patient_id";
    private static final String EXTRA_SERVICE_ID = "service_id";

    private int msgId;
    private int patientId;
    private int serviceId;

    private HemodialysisRecipeFragmentBinding binding;

    /**
     * msgId is 0 when no message is answered.
     */
    public static void start(Context context, int msgId, int patientId, int serviceId) {
        Intent intent = new Intent(context, HemodialysisRecipeActivity.class);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_PATIENT_ID, patientId);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hemodialysis_recipe);

        msgId = getIntent().getIntExtra(EXTRA_MSG_ID, 0);
        patientId = getIntent().getIntExtra(EXTRA_PATIENT_ID, 0);
        serviceId = getIntent().getIntExtra(EXTRA_SERVICE_ID, 0);

        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.screensb_hd_title);

        TextView info = (TextView) findViewById(R.id.tv_hd_info);
        info.setText(msgId > 0
                ? getString(R.string.screensb_hd_info_message, patientId, serviceId, msgId)
                : getString(R.string.screensb_hd_info, patientId, serviceId));

        ViewGroup container = (ViewGroup) findViewById(R.id.hd_form);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_hemodialysis_recipe,
                container, true);
        binding.rlHistory.setVisibility(View.GONE);
        binding.tvCommit.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }
}
