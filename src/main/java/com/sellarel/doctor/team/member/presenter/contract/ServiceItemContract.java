/*
 * Pairs the service item screen with its presenter: the view shows one loaded item descriptor and
 * closes after a successful submit, and the presenter adds nothing to its base interface.
 */
package com.sellarel.doctor.team.member.presenter.contract;

import com.sellarel.doctor.bean.ServiceItemDes;
import com.sellarel.framework.mvp.IBasePresenter;
import com.sellarel.framework.mvp.IBaseView;

public interface ServiceItemContract {
  interface View2 extends IBaseView {
    void showServiceItem(ServiceItemDes service);

    void close();
  }

  interface Presenter extends IBasePresenter {
  }
}
