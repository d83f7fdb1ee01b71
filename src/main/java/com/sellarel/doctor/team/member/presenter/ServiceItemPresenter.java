/*
 * Loads the full descriptor of one team service item and saves edits to it, reporting back through
 * the ServiceItemContract view. The caller must pass the starting descriptor to setServiceItem
 * before loadData, because loadData reads its id and item key. Each loaded response then replaces
 * that stored descriptor, and a successful submit ends by closing the view.
 */
package com.sellarel.doctor.team.member.presenter;

import android.content.Context;

import com.sellarel.doctor.bean.ServiceItemDes;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.controller.TeamScheduleController;
import com.sellarel.doctor.team.member.presenter.contract.ServiceItemContract;
import com.sellarel.framework.mvp.BasePresenter;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;

public class ServiceItemPresenter extends BasePresenter<ServiceItemContract.View2> implements
    ServiceItemContract.Presenter {

  /**
   * Current descriptor; it starts as the one handed in by the screen and is swapped for each
   * loaded response.
   */
  private ServiceItemDes serviceItem;

  public void setServiceItem(ServiceItemDes serviceItem) {
    this.serviceItem = serviceItem;
  }

  @Override
  public void loadData(Context context, String token) {
    // The numeric serviceId is turned into a string by concatenation, e.g. 12 becomes "12".
    addSubscription(TeamScheduleController.getServiceItem(token, serviceItem.serviceId + "",
        serviceItem.item)
        .subscribe(new DispatchSubscribe<ServiceItemDes>(context) {
          @Override
          public void onNext(ServiceItemDes des) {
            super.onNext(des);
            // Item key and selection flag are copied from the request descriptor onto the response
            // before it replaces the stored one, so they keep their values across the reload
            // whatever the server returns.
            des.item = serviceItem.item;
            des.selected = serviceItem.selected;
            setServiceItem(des);
            view.showServiceItem(des);
          }
        }));
  }

  public void submitServiceItem(Context context, String token, ServiceItemDes service) {
    // The schedule is sent as a JSON string built by the controller; a dialog progress shows while
    // the update runs, and on success the view is closed.
    String schedule = TeamScheduleController.toJsonSchedule(service.schedule);
    addSubscription(TeamScheduleController.updateItemPrice(token, service.serviceId + "", service.item,
        service.open, service.price, service.faceDoctor, schedule)
        .subscribe(new DispatchSubscribe<TaskResult>(context, new CustomDialogProgress(context)) {

          @Override
          public void onNext(TaskResult result) {
            super.onNext(result);
            view.close();
          }
        }));
  }
}
