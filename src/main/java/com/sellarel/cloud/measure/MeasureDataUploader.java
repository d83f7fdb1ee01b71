/*
 * Wraps one ServiceDataUploadTask. It builds the task, adds a progress dialog when given an
 * activity, and installs a listener that turns the task's result into an error code. The listener
 * shows any failure through ErrorHelper and then hands the code and result to the caller's
 * callback.
 */
package com.sellarel.cloud.measure;

import android.app.Activity;
import android.content.Context;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.doctor.R;
import com.sellarel.doctor.task.ServiceDataUploadTask;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.util.ErrorHelper;

/**
 * Uploads measurement or check records that the doctor enters for a patient of a team
 * (/doctor/serviceDataUpload with type, up_syncid = the patient, serviceid, up_data = the records
 * as a JSON array).
 */
public class MeasureDataUploader {

    private MeasureDataUploader() {
    }

    /**
     * Starts the upload. A screen context shows a progress dialog meanwhile. A failure is shown
     * as a toast; the callback's onComplete gets the error code (0 on success) and the result
     * either way.
     *
     * @param type      kind of the records, e.g. "check", "bloodpressure", "bloodsugar", "weight"
     * @param patientId the patient's sync id
     * @param json      the records, a JSON array
     */
    public static void upload(Context context, String token, String type, int patientId, int serviceId,
                              String json, final TaskCallback callback) {
        // The listener keeps only the application context, so the error toast does not depend on
        // the activity still existing.
        final Context appContext = context.getApplicationContext();
        ServiceDataUploadTask task = new ServiceDataUploadTask(token, type, patientId, serviceId, json);
        if (context instanceof Activity) {
            task.setProgress(new SimpleDialogProgress(context, context.getString(R.string.measure_upload_progress)));
        }
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                // A null result counts as a network error, so the callback never sees code 0
                // without a result.
                int code = result == null ? NetworkClient.ERROR_NETWORK : result.getErrorCode();
                if (code != 0) {
                    ErrorHelper.showError(appContext, code);
                }
                // The callback is optional; with a null callback, a failure is still shown.
                if (callback != null) {
                    callback.onComplete(code, result);
                }
            }
        });
        task.execute();
    }
}
