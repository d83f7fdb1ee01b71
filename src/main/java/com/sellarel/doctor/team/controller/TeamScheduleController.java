/*
 * Static helpers for a service's schedule, items and doctors; most methods pass their arguments to
 * DoctorServiceApi and compose NetworkManager.transformer(). refreshAccount runs a
 * ServiceDoctorTask and posts the parsed Account on the default EventBus. buildWeekSchedule turns
 * a list of slots into a full seven-day, three-slot grid keyed by week * 10 + duration.
 * toJsonSchedule turns a list back into a JSON array string of week and duration pairs.
 */
package com.sellarel.doctor.team.controller;

import android.util.SparseArray;

import com.sellarel.CloudApplication;
import com.sellarel.doctor.api.DoctorServiceApi;
import com.sellarel.doctor.bean.DoctorBean;
import com.sellarel.doctor.bean.ScheduleBean;
import com.sellarel.doctor.bean.ServiceInfo;
import com.sellarel.doctor.bean.ServiceItemDes;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.task.ServiceDoctorTask;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.util.ErrorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

public class TeamScheduleController {

    public static Observable<TeamReferBean> getReferInfo(String token, int serviceId) {
        return NetworkManager.create(DoctorServiceApi.class)
                .getServiceData(token, serviceId)
                .compose(NetworkManager.transformer());
    }

    public static Observable<TaskResult> updateSchedule(String token, int serviceId, String faceDoctor, String schedule) {

        DoctorServiceApi api = NetworkManager.create(DoctorServiceApi.class);
        return api.updateSchedule(token, serviceId, faceDoctor, schedule)
                .compose(NetworkManager.transformer());
    }

    public static Observable<TaskResult> addDoctor(String token, int serviceId, String name, String phone, String gender) {

        DoctorServiceApi api = NetworkManager.create(DoctorServiceApi.class);
        return api.addDoctor(token, serviceId, name, phone, gender)
                .compose(NetworkManager.transformer());
    }

    public static Observable<DoctorBean> getProfile(String token, String target, int serviceId) {
        return NetworkManager.create(DoctorServiceApi.class)
                .getProfile(token, target, serviceId)
                .compose(NetworkManager.transformer());
    }

    public static Observable<ServiceInfo> getServiceInfo(String token, int serviceId){
        return NetworkManager.create(DoctorServiceApi.class)
                .getServiceInfo(token, serviceId)
                .compose(NetworkManager.transformer());
    }

    public static Observable<ServiceItemDes> getServiceItem(String token, String serviceId, String itemName){
        return NetworkManager.create(DoctorServiceApi.class)
                .getServiceItem(token, serviceId, itemName)
                .compose(NetworkManager.transformer());
    }

    public static Observable<TaskResult> updateItemPrice(String token, String serviceId, String itemName,
                                                            String isOpen, String price, String faceDoctor,
                                                            String schedule){
        // isOpen, price, faceDoctor and schedule go to the API as the given strings, with no
        // conversion here.
        return NetworkManager.create(DoctorServiceApi.class)
                .updateItemPrice(token, serviceId, itemName, isOpen, price,
                        faceDoctor, schedule).compose(NetworkManager.transformer());
    }

    /**
     * No progress is shown. A null result is ignored, success posts a freshly parsed Account, and
     * any non-zero code shows an error.
     */
    public static void refreshAccount(String token, Integer serviceId, Integer doctorId) {
        ServiceDoctorTask task = new ServiceDoctorTask(token, serviceId, doctorId);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                if (result == null) return;
                NetworkResult r = (NetworkResult) result;
                int errCode = r.getErrorCode();
                switch (errCode) {
                    case 0:
                        Account account = new Account();
                        Account.parse(r.getJson(), account);
                        EventBus.getDefault().post(account);
                        break;
                    default:
                        ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), errCode);
                        break;

                }
            }
        });
        task.execute();
    }

    public static SparseArray<ScheduleBean> buildWeekSchedule(List<ScheduleBean> schedules) {

        // keyed by week * 10 + duration
        SparseArray<ScheduleBean> sparseArray = new SparseArray<>();
        // Every slot first gets a disabled placeholder, 21 in all with keys 11 to 73; for example,
        // week 3 with duration 2 is key 32. Keys stay unique because duration is below 10.
        for (int duration = 1; duration <= 3; duration++) {
            for (int week = 1; week <= 7; week++) {
                ScheduleBean bean = ScheduleBean.create(week, duration, false);
                sparseArray.put(week * 10 + duration, bean);
            }
        }

        if (schedules != null && !schedules.isEmpty()) {
            for (ScheduleBean bean : schedules) {
                // Only non-null beans that pass isValid replace their placeholder, and they are
                // marked enabled in place, which changes the caller's objects; a later bean for
                // the same slot replaces an earlier one.
                if (bean != null && bean.isValid()) {
                    int index = bean.week * 10 + bean.duration;
                    bean.enabled = true;
                    sparseArray.put(index, bean);
                }
            }
        }

        return sparseArray;
    }

    public static String toJsonSchedule(List<ScheduleBean> schedules) {
        JSONArray array = new JSONArray();
        // Null or empty input gives "[]".
        if (schedules == null || schedules.isEmpty()) return array.toString();

        try {
            // Only week and duration are written, not enabled; any exception, such as a null
            // entry, ends the loop and the entries added so far are returned.
            for (ScheduleBean bean : schedules) {
                JSONObject object = new JSONObject();
                object.put("week", bean.week);
                object.put("duration", bean.duration);
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array.toString();
    }
}
