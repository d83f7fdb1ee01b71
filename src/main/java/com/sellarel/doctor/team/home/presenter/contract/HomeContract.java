/*
 * Defines the view and presenter roles for the home-screen lists: the view takes a raw
 * ListResponse to show and a call to hide its progress, and the presenter adds nothing beyond
 * IPresenter.
 */
package com.sellarel.doctor.team.home.presenter.contract;

import com.sellarel.doctor.team.home.model.ListResponse;
import com.sellarel.framework.mvp.IPresenter;
import com.sellarel.framework.mvp.IView;

public interface HomeContract {

    interface View2 extends IView {
        void showResult(ListResponse response);
        void hideProgress();
    }

    interface Presenter extends IPresenter {
    }

}
