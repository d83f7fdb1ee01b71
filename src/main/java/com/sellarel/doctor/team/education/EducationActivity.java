/*
 * Hosts EducationFragment under an action bar with a back button and a send button. start packs
 * the token and the message, sync and service ids into a Bundle stored under the "Bundle" extra.
 * onCreate hands that Bundle to the fragment, and the send button calls the fragment's
 * submitArticle.
 */
package com.sellarel.doctor.team.education;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityPropagandaBinding;
import com.sellarel.doctor.team.education.fragment.EducationFragment;

public class EducationActivity extends BaseActivity implements View.OnClickListener {

    private ActivityPropagandaBinding binding;

    private EducationFragment fragment;

    public static void start(Context context, String token, int msgId, int syncId, int serviceId) {
        Intent intent = new Intent(context, EducationActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putInt("msgid", msgId);
        bundle.putInt("syncid", syncId);
        bundle.putInt("serviceid", serviceId);
        intent.putExtra("Bundle", bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_propaganda);
        fragment = EducationFragment.newInstance(getIntent().getBundleExtra("Bundle"));
        // replace puts the fragment into the R.id.fragment container. The fragment field keeps the
        // instance so that onClick can reach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        initViews();
    }

    private void initViews() {
        binding.actionbar.actionbarTitle.setText("宣教资料");
        binding.actionbar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.actionbar.actionbarLeft.setOnClickListener(this);

        binding.actionbar.actionbarRight.setText("发送");
        binding.actionbar.actionbarRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from both ends of the action bar arrive here and are told apart by view id.
        int id = v.getId();
        if (id == R.id.actionbar_left) {
            finish();
        } else if (id == R.id.actionbar_right) {
            fragment.submitArticle();
        }
    }

}
