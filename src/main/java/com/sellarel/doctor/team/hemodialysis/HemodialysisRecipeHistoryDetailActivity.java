/*
 * Shows one earlier hemodialysis prescription as read-only fields. The prescription arrives as a
 * JSON string extra, is parsed once in onCreate, and each key is copied into its field of the
 * data-bound layout. Editing is switched off by hiding the history row and the commit button and
 * by disabling the HDF check box.
 */
package com.sellarel.doctor.team.hemodialysis;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityHemodialysisRecipeHistoryDetailBinding;

import org.json.JSONObject;

/**
 * One earlier hemodialysis prescription, read only.
 */
public class HemodialysisRecipeHistoryDetailActivity extends BaseActivity {

    private static final String EXTRA_CONTENT = "content";

    public static void start(Context context, String content) {
        context.startActivity(new Intent(context, HemodialysisRecipeHistoryDetailActivity.class)
                .putExtra(EXTRA_CONTENT, content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding and the action bar views come from this content view, so every findViewById
        // below depends on it.
        ActivityHemodialysisRecipeHistoryDetailBinding b = DataBindingUtil.setContentView(this,
                R.layout.activity_hemodialysis_recipe_history_detail);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.binding_hd_prescription);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        b.rlHistory.setVisibility(View.GONE);
        b.tvCommit.setVisibility(View.GONE);

        JSONObject c;
        // If the extra is missing or is not valid JSON, the catch falls back to an empty object.
        // Every field then shows an empty string, because optString returns "" for absent keys.
        try {
            c = new JSONObject(getIntent().getStringExtra(EXTRA_CONTENT));
        } catch (Exception e) {
            c = new JSONObject();
        }
        b.tvFrequencyNormal.setText(c.optString("frequency"));
        b.tvTimeNormal.setText(c.optString("time"));
        b.tvModelNormal.setText(c.optString("model"));
        b.tvWeightNormal.setText(c.optString("weight"));
        b.tvAntiFreezingType.setText(c.optString("anticoagulation"));
        b.tvAntiFreezingName.setText(c.optString("anticoagulant"));
        b.tvAntiFreezingValue.setText(c.optString("anticoagulant_dose"));
        b.tvVascularLocation.setText(c.optString("access_site"));
        b.tvVascularType.setText(c.optString("access_type"));
        b.etVascularBlood.setText(c.optString("blood_flow"));
        // Only the exact string "Y" counts as HDF. A missing key, "y" or "N" all hide the three
        // HDF rows.
        boolean hdf = "Y".equals(c.optString("hdf"));
        b.cbHdf.setChecked(hdf);
        b.cbHdf.setEnabled(false);
        b.rlFrequencyHdf.setVisibility(hdf ? View.VISIBLE : View.GONE);
        b.rlTimeHdf.setVisibility(hdf ? View.VISIBLE : View.GONE);
        b.rlModelHdf.setVisibility(hdf ? View.VISIBLE : View.GONE);
        // The HDF texts are filled even when their rows are hidden.
        b.tvFrequencyHdf.setText(c.optString("hdf_frequency"));
        b.etTimeHdf.setText(c.optString("hdf_time"));
        b.tvModelHdf.setText(c.optString("hdf_model"));
        b.etRemark.setText(c.optString("remark"));
    }
}
