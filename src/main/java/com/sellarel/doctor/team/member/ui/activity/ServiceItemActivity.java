/*
 * Hosts the editor for one team service item. start converts a service list entry into a
 * serializable descriptor and passes it as an extra. onCreate reads it back, sets the title,
 * injects and attaches the presenter, then hands over the descriptor and triggers a load. The
 * loaded descriptor returns through showServiceItem, which puts the matching fragment in the
 * container. A later submit goes through submitServiceItem to the presenter, whose success
 * callback ends the activity via close.
 */
package com.sellarel.doctor.team.member.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityServiceItemBinding;
import com.sellarel.doctor.bean.ServiceInfo;
import com.sellarel.doctor.bean.ServiceItemDes;
import com.sellarel.doctor.di.BaseDaggerActivity;
import com.sellarel.doctor.team.member.presenter.ServiceItemPresenter;
import com.sellarel.doctor.team.member.presenter.contract.ServiceItemContract;
import com.sellarel.doctor.team.member.ui.fragment.serviceitem.FaceConsultFragment;
import com.sellarel.doctor.team.member.ui.fragment.serviceitem.ServiceItemFragment;
import com.sellarel.mcloud.util.FragmentHelper;

/**
 * 初始化Presenter
 * 1.获取 Bundle 中获取数据
 * 2.bind处理初始化
 * 3.绑定presenter
 * 4.初始化presenter，传递数据
 */

public class ServiceItemActivity extends BaseDaggerActivity<ServiceItemPresenter> implements
    View.OnClickListener, ServiceItemContract.View2 {

  ActivityServiceItemBinding binding;

  public static void start(Context context, ServiceInfo.ServiceListItem service) {

    Intent starter = new Intent(context, ServiceItemActivity.class);
    ServiceItemDes serviceItemDes = ServiceItemDes.fromServiceListItem(service);
    starter.putExtra(ServiceItemDes.TAG, serviceItemDes);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extra must have been put by start; without it this is null and reading itemName below
    // throws.
    ServiceItemDes serviceItemDes = (ServiceItemDes) getIntent().getSerializableExtra(
        ServiceItemDes.TAG);
    // 实现View绑定
    binding = DataBindingUtil.setContentView(this, R.layout.activity_service_item);
    binding.actionbar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
    binding.actionbar.actionbarLeft.setOnClickListener(this);
    binding.actionbar.actionbarTitle.setText(serviceItemDes.itemName);

    // 实现View-Presenter绑定
    getActivityComponent().inject(this);
    // Injection fills presenter and token, so it must come before attachView and both presenter
    // calls.
    attachView();

    // MVP请求数据
    presenter.setServiceItem(serviceItemDes);
    presenter.loadData(this, token);
  }

  @Override
  public void showServiceItem(ServiceItemDes service) {
    Fragment currentFragment;
    // TextUtils.equals accepts a null item, which falls through to the general fragment; only the
    // exact key "face_consult" selects the face-consultation fragment.
    if (TextUtils.equals("face_consult", service.item)) {
      currentFragment = FaceConsultFragment.newInstance(
          service);
    } else {
      currentFragment = ServiceItemFragment.newInstance(service);
    }
    FragmentHelper.replaceFragment(getSupportFragmentManager(), currentFragment, R.id.fragment);
  }

  @Override
  public void close() {
    finish();
  }

  /**
   * Uses the injected token, so it only works after onCreate's injection has run.
   */
  public void submitServiceItem(ServiceItemDes service) {
    presenter.submitServiceItem(this, token, service);

  }

  @Override
  public void onClick(View v) {
    if (v == binding.actionbar.actionbarLeft) {
      finish();
    }
  }
}
