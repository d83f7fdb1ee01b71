/*
 * Saves edited patient details through NetworkClient.savePatient in a background loader. The form
 * is built once in the constructor, and loadInBackground hands back the TaskResult from request.
 */
package com.sellarel.doctor.task;

import android.content.Context;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseAsyncLoader;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存患者信息
 *
 */

public class PatientSaveLoader extends BaseAsyncLoader {

    private Map<String, Object> params = new HashMap<>();

    public PatientSaveLoader(Context context, String accessToken, Patient patient, boolean isNickNameCanEdit) {
        super(context);
        params.put("access_token", accessToken);
        params.put("serviceid", patient.getServiceId());
        // When the nickname is not editable, no username key is sent at all, not even an empty
        // one. Unlike AddPatientTask, avatar and otherid are never included.
        if (isNickNameCanEdit) {
            params.put("username", patient.getNickName());
        }
        params.put("phone", patient.getPhone());
        params.put("idcode", patient.getIdCard());
        params.put("address", patient.getAddress());
        params.put("gender", patient.getGender());
    }

    @Override
    public Object loadInBackground() {
        return request();
    }

    public TaskResult request() {
        return NetworkClient.getInstance().savePatient(params);
    }
}
