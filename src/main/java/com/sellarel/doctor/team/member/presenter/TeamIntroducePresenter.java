/*
 * Fetches the service information of one team and passes it to the TeamIntroduceContract view. The
 * team reference must be set with setTeamRefer before loadData, whose request uses its serviceId.
 * The fragment reads the same reference back through getTeamRefer when it opens the member screen.
 */
package com.sellarel.doctor.team.member.presenter;

import android.content.Context;

import com.sellarel.doctor.bean.ServiceInfo;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamScheduleController;
import com.sellarel.doctor.team.member.presenter.contract.TeamIntroduceContract;
import com.sellarel.framework.mvp.BasePresenter;

public class TeamIntroducePresenter extends BasePresenter<TeamIntroduceContract.View2> implements
    TeamIntroduceContract.Presenter {

  @Override
  public void loadData(Context context, String token) {
    addSubscription(TeamScheduleController.getServiceInfo(token, teamRefer.serviceId)
        .subscribe(new DispatchSubscribe<ServiceInfo>(context) {
          @Override
          public void onNext(ServiceInfo info) {
            super.onNext(info);
            view.showServiceInfo(info);
          }
        }));
  }

  /**
   * Package-visible holder of the team reference; null until setTeamRefer is called.
   */
  TeamReferBean teamRefer;

  public void setTeamRefer(TeamReferBean teamRefer) {
    this.teamRefer = teamRefer;
  }

  public TeamReferBean getTeamRefer() {
    return teamRefer;
  }
}
