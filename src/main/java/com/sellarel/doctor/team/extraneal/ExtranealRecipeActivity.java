/*
 * Hosts RecipeFragment for one message, service and patient. start packs the three ids into an
 * Intent under snake_case keys; onCreate reads them back, defaulting to 0, and passes them to
 * RecipeFragment.newInstance in place of the R.id.fragment container's content.
 */
package com.sellarel.doctor.team.extraneal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.extraneal.fragment.RecipeFragment;

public class ExtranealRecipeActivity extends BaseActivity {

    public static void start(Context context, int msgId, int serviceId, int patientId) {
        Intent starter = new Intent(context, ExtranealRecipeActivity.class);
        starter.putExtra("msg_id", msgId);
        starter.putExtra("service_id", serviceId);
        starter.putExtra("patient_id", patientId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extraneal_recipe);

        int msgId = 0;
        int serviceId = 0;
        int patientId = 0;
        // With no intent, or with a key absent, each id stays 0.
        if (getIntent() != null) {
            msgId = getIntent().getIntExtra("msg_id", 0);
            serviceId = getIntent().getIntExtra("service_id", 0);
            patientId = getIntent().getIntExtra("patient_id", 0);
        }

        // Runs on every onCreate, so a recreated activity also gets a fresh RecipeFragment in this
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment,
                RecipeFragment.newInstance(msgId, serviceId, patientId)).commit();
    }
}
