/*
 * Loads one of five home-screen patient lists for a fixed service and passes the parsed response
 * to the view. The constructor fixes serviceId and loadType; loadData picks the matching HomeApi
 * call, subscribes a ResultSubscriber and registers the subscription with addSubscription. On
 * success the subscriber tags the response with loadType, so the view can choose the layout, then
 * shows it and hides progress; on error it only hides progress after the base handling.
 */
package com.sellarel.doctor.team.home.presenter;

import android.content.Context;

import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.home.api.HomeApi;
import com.sellarel.doctor.team.home.model.ListResponse;
import com.sellarel.doctor.team.home.presenter.contract.HomeContract;
import com.sellarel.framework.mvp.BasePresenter;
import com.sellarel.framework.task.Progress;
import com.sellarel.framework.task.progress.CustomDialogProgress;

public class HomePresenter extends BasePresenter<HomeContract.View2>
        implements HomeContract.Presenter {

    /**
     * Set to true on the first loadData call and not reset anywhere here, so later loads such as
     * paging run without a dialog.
     */
    private boolean dialogShown = false;

    /**
     * Read by each load method when it builds its subscriber; calling a load method directly
     * reuses whatever the last loadData left, possibly null.
     */
    private Progress progressDialog;

    /**
     * Set once in the constructor; it uses the same 1 to 5 numbering as HomeAdapter's view type.
     */
    private int loadType;

    private int serviceId;


    /**
     * Note the argument order: serviceId comes first and loadType second.
     */
    public HomePresenter(int serviceId, int loadType) {
        this.loadType = loadType;
        this.serviceId = serviceId;
    }

    public void loadData(Context context, String token, Integer offset, Integer limit) {
        // only the first load shows a progress dialog
        if (!dialogShown) {
            dialogShown = true;
            progressDialog = new CustomDialogProgress(context);
        } else {
            // Clearing it keeps a later load from reusing the first dialog; its subscriber
            // receives null instead.
            progressDialog = null;
        }
        // 1 measure records, 2 joined, 3 off drug, 4 no measure, 5 day measure
        switch (loadType) {
            case 1:
                loadMeasureRecords(context, token, offset, limit);
                break;
            case 2:
                loadJoinedPatients(context, token, offset, limit);
                break;
            case 3:
                loadOffDrugPatients(context, token, offset, limit);
                break;
            case 4:
                loadNoMeasure(context, token, offset, limit);
                break;
            case 5:
                loadDayMeasures(context, token, offset, limit);
            // Any other load type sends no request, though a first call still creates the dialog
            // above.
            default:
        }
    }

    void loadNoMeasure(Context context, String token, Integer offset, Integer limit) {
        // serviceId goes into the API's serviceId argument, and offset and limit are forwarded
        // unchanged.
        addSubscription(HomeApi.fetchNoMeasure(token, serviceId, offset, limit)
                .subscribe(new ResultSubscriber(context, progressDialog)));
    }

    public void loadMeasureRecords(Context context, String token, Integer offset, Integer limit) {
        addSubscription(HomeApi.fetchMeasureRecords(token, serviceId, offset, limit)
                .subscribe(new ResultSubscriber(context, progressDialog)));
    }

    public void loadJoinedPatients(Context context, String token, Integer offset, Integer limit) {
        addSubscription(HomeApi.fetchJoined(token, serviceId, offset, limit)
                .subscribe(new ResultSubscriber(context, progressDialog)));
    }

    public void loadOffDrugPatients(Context context, String token, Integer offset, Integer limit) {
        addSubscription(HomeApi.fetchOffDrug(token, serviceId, offset, limit)
                .subscribe(new ResultSubscriber(context, progressDialog)));
    }

    public void loadDayMeasures(Context context, String token, Integer offset, Integer limit) {
        addSubscription(HomeApi.fetchDayMeasures(token, serviceId, offset, limit)
                .subscribe(new ResultSubscriber(context, progressDialog)));
    }

    /**
     * Receives the response of whichever list request subscribed it and forwards it to the view.
     */
    private class ResultSubscriber<T> extends DispatchSubscribe {

        public ResultSubscriber(Context context, Progress progressDialog) {
            super(context, progressDialog);
        }

        @Override
        public void onNext(Object t) {
            // The cast is erased, so it cannot fail here whatever the row type is.
            handleResult((ListResponse<T>) t);
        }

        public void handleResult(ListResponse<T> t) {
            // The base class handles the response first, then listType is stamped before
            // showResult so the view can tell which list arrived.
            super.onNext(t);
            t.setListType(loadType);
            view.showResult(t);
            view.hideProgress();
        }

        @Override
        public void onError(Throwable e) {
            // Progress is hidden after the base error handling; showResult is not called, so no
            // response reaches the view.
            super.onError(e);
            view.hideProgress();
        }
    }
}
