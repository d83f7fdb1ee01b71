/*
 * Pairs the team introduction screen with its presenter: the view receives loaded service
 * information, and the presenter declares nothing beyond the base presenter interface.
 */
package com.sellarel.doctor.team.member.presenter.contract;

import com.sellarel.doctor.bean.ServiceInfo;
import com.sellarel.framework.mvp.IBasePresenter;
import com.sellarel.framework.mvp.IBaseView;

public class TeamIntroduceContract {

  public interface View2 extends IBaseView {

    void showServiceInfo(ServiceInfo info);
  }

  public interface Presenter extends IBasePresenter {
  }

}
