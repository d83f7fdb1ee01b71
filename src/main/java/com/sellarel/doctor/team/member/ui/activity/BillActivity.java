/*
 * Shows a team's service bill in a web view and offers an action-bar link to a separate
 * explanation page. Both URLs arrive as intent extras set by start. The bill page loads as soon as
 * the layout is bound, and the back icon finishes the screen.
 */
package com.sellarel.doctor.team.member.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityBillBinding;
import com.sellarel.doctor.team.msg.fragment.message.WebActivity;

public class BillActivity extends BaseActivity implements View.OnClickListener {

  private String billUrl;
  private String explainUrl;
  ActivityBillBinding binding;

  public static void start(Context context, String billUrl, String explainUrl) {
    Intent starter = new Intent(context, BillActivity.class);
    // These extra keys must match the ones read back in onCreate; the explanation URL travels
    // under "billexplainUrl", not "explainUrl".
    starter.putExtra("billUrl", billUrl);
    starter.putExtra("billexplainUrl", explainUrl);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    billUrl = getIntent().getStringExtra("billUrl");
    explainUrl = getIntent().getStringExtra("billexplainUrl");
    // The data-binding setContentView must run before any binding field is touched, so it comes
    // before loadUrl and setupViews.
    binding = DataBindingUtil.setContentView(this, R.layout.activity_bill);
    binding.webView.loadUrl(billUrl);
    setupViews();
  }

  private void setupViews() {
    binding.actionbar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
    binding.actionbar.actionbarLeft.setOnClickListener(this);
    binding.actionbar.actionbarTitle.setText("服务账单");
    binding.actionbar.actionbarRightText.setText("说明");
    binding.actionbar.actionbarRightText.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == binding.actionbar.actionbarLeft) {
      finish();
    } else if (v == binding.actionbar.actionbarRightText) {
      // The right-hand text opens the explanation URL in the shared web screen; the URL is null if
      // the launcher supplied none.
      WebActivity.start(this, "说明", explainUrl);
    }

  }
}
