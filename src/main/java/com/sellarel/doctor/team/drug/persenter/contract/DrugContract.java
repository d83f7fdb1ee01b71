/*
 * Pairs the drug search view with its presenter. The presenter handles the launching intent and
 * runs searches, and the view shows the scanned drugs, the search results or the keyword history
 * that the presenter hands it.
 */
package com.sellarel.doctor.team.drug.persenter.contract;

import android.content.Context;
import android.content.Intent;

import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.framework.mvp.IPresenter;
import com.sellarel.framework.mvp.IView;

import java.util.List;

public class DrugContract {

    public interface View extends IView<Presenter> {

        void showDrugs(List<DrugBean> drugList);

        void showSearchResults(List<DrugBean> drugList);

        void showSearchHistory(List<String> keywordList);

    }

    public interface Presenter extends IPresenter<View> {

        void handleIntent(Intent intent);

        void searchDrugs(Context context, String token, int serviceId, int syncId, String keyword);

    }

}
