/*
 * Static helpers for patients and service data. The Observable methods pass their arguments to
 * MemberApi, obtained through NetworkManager.create on each call, and compose
 * NetworkManager.transformer(). The callback methods build a task, optionally attach a progress,
 * set a TaskListener and execute it. When the task completes, code 0 hands a parsed result to a
 * TaskCallback or posts EventBus events, and any other code shows an ErrorHelper message. These
 * callback methods return nothing, so their results arrive only through those callbacks or events.
 */
package com.sellarel.doctor.team.controller;

import android.content.Context;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.share.ShareClient;
import com.sellarel.doctor.api.MemberApi;
import com.sellarel.doctor.bean.MenuLinkBean;
import com.sellarel.doctor.bean.RemarkBean;
import com.sellarel.doctor.task.AddPatientTask;
import com.sellarel.doctor.task.PatientUpdateTask;
import com.sellarel.doctor.task.ProfileTask;
import com.sellarel.doctor.task.ServiceImageTask;
import com.sellarel.doctor.task.ServiceListTask;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskProgress;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.data.bean.java.Patient;
import com.sellarel.mcloud.util.ErrorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class TeamTaskController {


    /**
     * syncTarget is a string here and serviceId may be null, unlike the int ids of the other
     * calls.
     */
    public static Observable<Patient> getPatient(String token,
                                                 String syncTarget,
                                                 Integer serviceId) {
        return getApiService()
                .queryUser(token, syncTarget, serviceId)
                .compose(NetworkManager.transformer());
    }

    private static MemberApi getApiService() {
        return NetworkManager.create(MemberApi.class);
    }

    public static Observable<TaskResult> deleteMember(String token,
                                                         int serviceId,
                                                         int syncId){
        // serviceId comes before syncId here, the reverse of getUserRemarks and addUserRemark.
        return getApiService().deleteMember(token, serviceId, syncId)
                .compose(NetworkManager.transformer());
    }

    /**
     * limit, offset and endTime are boxed, so null can be passed for each.
     */
    public static Observable<List<Patient>> getPatientList(String token,
                                                           int serviceId,
                                                           Integer limit,
                                                           Integer offset,
                                                           Integer endTime,
                                                           String keyword){
        return getApiService().searchMembers(token, serviceId, limit, offset,
                endTime, keyword).compose(NetworkManager.transformer());
    }

    /**
     * Loads one patient's profile by target within serviceId behind a "loading" dialog and reports
     * through listener.
     */
    public static void loadPatient(Context context, String token, Integer serviceId, final String target, final TaskCallback listener) {
        ProfileTask profileTask = new ProfileTask(token, target, serviceId);
        profileTask.setProgress(new SimpleDialogProgress(context, "loading"));
        profileTask.setTaskListener(new TaskListener() {

            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);

                NetworkResult r = (NetworkResult) result;
                // The error code is read before any parsing, and only code 0 touches the JSON.
                int errCode = result.getErrorCode();

                switch (errCode) {

                    // The Patient is built and parsed only when a listener exists, so without one
                    // a success does nothing.
                    case 0:
                        if (listener != null) {
                            Patient patient = new Patient();
                            Patient.parse(r.getJson(), patient);
                            listener.onComplete(errCode, patient);
                        }
                        break;
                    // Code 41200 goes to the listener with a null patient and no error message, so
                    // callers handle that case themselves; other non-zero codes are only shown.
                    case 41200:
                        if (listener != null) {
                            listener.onComplete(errCode, null);
                        }
                        break;
                    default:
                        ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), errCode);
                        break;
                }
            }
        });
        profileTask.execute();
    }

    /**
     * Sends patient through AddPatientTask behind a "loading" dialog; the listener, if any, gets a
     * new Patient parsed from the response rather than the object passed in.
     */
    public static void updatePatient(Context context, String token, Patient patient, final TaskCallback listener) {
        final AddPatientTask task = new AddPatientTask(token, patient);
        task.setProgress(new SimpleDialogProgress(context, "loading"));
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                NetworkResult r = (NetworkResult) result;
                int errCode = result.getErrorCode();
                switch (errCode) {
                    case 0:
                        if (listener != null) {
                            Patient patient = new Patient();
                            Patient.parse(r.getJson(), patient);
                            listener.onComplete(errCode, patient);
                        }
                        break;
                    default:
                        ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), errCode);
                        break;
                }
            }
        });
        task.execute();
    }

    /**
     * Same request as updatePatient but with no progress dialog, and errors are still shown. On
     * success the listener is called without a null check, so it must not be null.
     */
    public static void updatePatientSilently(final String token, Patient patient, final TaskCallback listener) {
        final AddPatientTask task = new AddPatientTask(token, patient);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                NetworkResult r = (NetworkResult) result;
                int errCode = result.getErrorCode();
                switch (errCode) {
                    case 0:
                        Patient patient = new Patient();
                        Patient.parse(r.getJson(), patient);
                        listener.onComplete(0, patient);
                        break;
                    default:
                        ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), r.getErrorCode());
                        break;
                }
            }
        });
        task.execute();
    }

    /**
     * On success two freshly built events are posted, AddPatient first and then ChangePatientRec.
     * There is no callback, so callers learn of the result only through EventBus.
     */
    public static void addPatient(Context context, Patient patient) {
        PatientUpdateTask patientUpdateTask = new PatientUpdateTask(patient);
        patientUpdateTask.setProgress(new SimpleDialogProgress(context));
        patientUpdateTask.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                NetworkResult r = (NetworkResult) result;
                int errCode = r.getErrorCode();
                switch (errCode) {
                    case 0:
                        Patient.ChangePatientRec changePatientRec = new Patient.ChangePatientRec();
                        Patient.AddPatient addPatient = new Patient.AddPatient();
                        EventBus.getDefault().post(addPatient);
                        EventBus.getDefault().post(changePatientRec);
                        break;
                    default:
                        ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), r.getErrorCode());
                        break;
                }
            }
        });
        patientUpdateTask.execute();
    }

    /**
     * The caller supplies the progress monitor. On success shareClient is filled in place from the
     * response JSON, given the bitmap the task fetched, and passed to listener, so both
     * shareClient and listener must be non-null.
     */
    public static void shareReport(String token, int serviceId, ShareClient shareClient, TaskProgress monitor,
                                   final TaskCallback listener) {

        final ServiceImageTask imageTask = new ServiceImageTask(token, serviceId);
        imageTask.setProgress(monitor);
        imageTask.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                NetworkResult container = (NetworkResult) result;
                int errCode = container.getErrorCode();
                switch (errCode) {
                    case 0:
                        ShareClient.parse(shareClient, container.getJson());
                        shareClient.setBitmap(imageTask.getBitmap());
                        listener.onComplete(0, shareClient);
                        break;
                    default:
                        ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), errCode);
                        break;
                }
            }
        });
        imageTask.execute();
    }

    public static void loadInitialData(final TaskCallback listener){
        ServiceListTask serviceListTask = new ServiceListTask();
        serviceListTask.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                // A null result is ignored; on success the listener, if set, gets the raw response
                // JSON unparsed.
                if (result == null) return;
                int errCode = result.getErrorCode();
                switch (errCode) {
                    case 0:
                        if (listener != null) {
                            NetworkResult r = (NetworkResult) result;
                            listener.onComplete(errCode, r.getJson());
                        }
                        break;
                    default:
                        ErrorHelper.showError(CloudApplication.getInstance().getApplicationContext(), errCode);
                        break;
                }
            }
        });
        serviceListTask.execute();
    }

    /**
     * serviceId, syncId and type may each be null.
     */
    public static Observable<List<MenuLinkBean>> getUserMenus(String token,
                                                Integer serviceId,
                                                Integer syncId,
                                                Integer type){
        return getApiService().getUserMenus(token,serviceId,syncId,type).compose(NetworkManager.transformer());
    }

    public static Observable<List<RemarkBean>> getUserRemarks(String token,
                                                            int syncId,
                                                            int serviceId,
                                                            Integer limit,
                                                            Integer offset){
        // syncId comes before serviceId in this call, and limit and offset may be null.
        return getApiService().getUserRemarks(token, syncId, serviceId, limit, offset)
                .compose(NetworkManager.transformer());
    }

    /**
     * Adds a remark on the patient (syncId) in the service, and emits the TaskResult.
     */
    public static Observable<TaskResult> addUserRemark(String token,
                                                      int syncId,
                                                      int serviceId,
                                                      String content,
                                                      String attachment){
        return getApiService().addUserRemark(token, syncId, serviceId, content, attachment)
                .compose(NetworkManager.transformer());

    }

    /**
     * Issues MemberApi.callMember for the service and message.
     */
    public static Observable<TaskResult> callMember(String token,
                                                      int serviceId,
                                                      int messageId){
        return getApiService().callMember(token, serviceId, messageId).compose(NetworkManager.transformer());
    }
}
