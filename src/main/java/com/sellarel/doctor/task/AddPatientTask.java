/*
 * Builds the form for registering a patient. The fields are copied from the Patient once, at
 * construction, and the fixed map is sent through NetworkClient.savePatient when the BaseTask runs
 * request, so later changes to the Patient are not sent.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.HashMap;
import java.util.Map;

public class AddPatientTask extends BaseTask {

    private Map<String, Object> params = new HashMap<>();

    public AddPatientTask(String accessToken, Patient patient) {
        super(0);
        params.put("access_token", accessToken);
        params.put("serviceid", patient.getServiceId());
        params.put("username", patient.getNickName());
        params.put("phone", patient.getPhone());
        params.put("idcode", patient.getIdCard());
        params.put("address", patient.getAddress());
        params.put("avatar", patient.getAvatar());
        params.put("gender", patient.getGender());
        // otherid is added only when it is positive; with a value of 0 or below the form has no
        // otherid key at all.
        if (patient.getOtherId() > 0) {
            params.put("otherid", patient.getOtherId());
        }
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().savePatient(params);
    }

}
