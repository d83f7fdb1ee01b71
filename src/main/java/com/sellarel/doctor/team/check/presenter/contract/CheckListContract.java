/*
 * Declares the check list contract: the presenter loads and extends the recent hospital and item
 * names, and the view receives each list to display.
 */
package com.sellarel.doctor.team.check.presenter.contract;

import com.sellarel.framework.mvp.BaseView;
import com.sellarel.framework.mvp.IPresenter;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.Date;
import java.util.List;

public class CheckListContract {

    public interface View2 extends BaseView {
        void showHospitals(List<String> hospitals);
        void showItems(List<String> items);
    }

    public interface Presenter extends IPresenter<View2> {
        void load();
        CheckListFactor createFactor(String hospital, String item, String result, String ref, Date time);
    }
}
