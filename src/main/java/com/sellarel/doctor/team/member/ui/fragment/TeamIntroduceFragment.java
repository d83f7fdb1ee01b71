/*
 * Shows a team's introduction: avatar, title, member count, monthly income and a four-column grid
 * of its services. The view, injection, presenter attach and team reference are set up once in
 * onCreateView and kept for later calls. onStart asks the presenter to reload each time the
 * fragment starts, and the presenter answers through showServiceInfo, which stores the info and
 * fills the views. Clicks on the manage, back and bill views are RxView subscriptions that open
 * the member screen, close the activity or open the bill page.
 */
package com.sellarel.doctor.team.member.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.FragmentTeamIntrduceBinding;
import com.sellarel.doctor.bean.ServiceInfo;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.di.BaseDaggerFragment;
import com.sellarel.doctor.team.member.TeamMemberActivity;
import com.sellarel.doctor.team.member.adapter.ServiceProjectAdapter;
import com.sellarel.doctor.team.member.presenter.TeamIntroducePresenter;
import com.sellarel.doctor.team.member.presenter.contract.TeamIntroduceContract;
import com.sellarel.doctor.team.member.ui.activity.BillActivity;
import com.sellarel.widget.DividerGridItemDecoration;

import rx.functions.Action1;

public class TeamIntroduceFragment extends BaseDaggerFragment<TeamIntroducePresenter> implements
    TeamIntroduceContract.View2 {

  FragmentTeamIntrduceBinding binding;
  /**
   * Set by the members injector, not from getActivity(); it serves as the context for loading, the
   * recycler and every navigation.
   */
  BaseActivity activity;
  private ServiceProjectAdapter adapter;
  /**
   * Null until the first load returns; the bill click checks it.
   */
  private ServiceInfo serviceInfo;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A retained binding means this fragment was already set up, so the old root is returned and
    // injection, attach and recycler setup are not repeated.
    if (binding != null) {
      return binding.getRoot();
    } else {
      binding = DataBindingUtil.inflate(inflater, R.layout.fragment_team_intrduce, container,
          false);
      getFragmentComponent().inject(this);
      attachView();
      // The team reference must be in the arguments under TeamReferBean.TAG; the presenter needs
      // it before loadData runs in onStart.
      TeamReferBean teamRefer = (TeamReferBean) getArguments().getSerializable(
          TeamReferBean.TAG);
      getPresenter().setTeamRefer(teamRefer);
      setupRecycler();
      return binding.getRoot();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    addSubscription(RxView.clicks(binding.manageMembers)
        .subscribe(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            // 管理医生入口
            openTeamMembers();
          }
        }));

    addSubscription(RxView.clicks(binding.back)
        .subscribe(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            // 返回
            activity.finish();
          }
        }));
    // Until the first load has returned, serviceInfo is null and a tap on the bill view does
    // nothing.
    addSubscription(RxView.clicks(binding.bill)
        .subscribe(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            // 跳转服务账单
            if (serviceInfo != null) {
              BillActivity.start(activity, serviceInfo.billUrl, serviceInfo.billExplainUrl);
            }
          }
        }));
  }

  @Override
  public void onStart() {
    // Reloading in onStart refreshes the data whenever the fragment starts again, e.g. after
    // coming back from the bill or member screens, not only on first show.
    super.onStart();
    // 加载团队信息
    getPresenter().loadData(activity, token);
  }

  // 初始化我的服务
  private void setupRecycler() {
    // Four cells per row, with grid dividers drawn between them.
    binding.serviceList.setLayoutManager(new GridLayoutManager(activity, 4));
    binding.serviceList.addItemDecoration(new DividerGridItemDecoration(activity));
    adapter = new ServiceProjectAdapter();
    binding.serviceList.setAdapter(adapter);
  }

  public void openTeamMembers() {
    TeamMemberActivity.start(activity, getPresenter().getTeamRefer());
  }

  @Override
  public void showServiceInfo(ServiceInfo info) {
    bindServiceInfo(info);
  }

  private void bindServiceInfo(ServiceInfo serviceInfo) {
    this.serviceInfo = serviceInfo;
    ImageLoader.displayImage(serviceInfo.avatar, binding.avatar);
    binding.title.setText(serviceInfo.title);
    // The count is appended as it is, so a doctorNum of 5 shows as the label followed by 5.
    binding.memberCount.setText("成员数：" + serviceInfo.doctorNum);
    // 服务项目
    binding.myService.setText("我的服务(" + serviceInfo.enabledNum + ")");
    // 服务账单
    binding.monthIncome.setText("本月入账金额" + serviceInfo.monthIncome + "元");
    // The adapter receives the list together with the team's service id and whether the current
    // user is an admin.
    adapter.setServices(serviceInfo.serviceList, serviceInfo.serviceId, serviceInfo.isAdmin());
  }
}
