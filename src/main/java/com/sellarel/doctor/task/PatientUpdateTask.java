/*
 * Sends a full patient record to NetworkClient.updatePatient. The access token is read from the
 * Patient itself rather than passed in separately.
 */
package com.sellarel.doctor.task;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.HashMap;
import java.util.Map;

public class PatientUpdateTask extends BaseTask {

    private Map<String, Object> params = new HashMap<>();

    public PatientUpdateTask(Patient patient) {
        super(0);
        params.put("access_token", patient.getAccessToken());
        params.put("serviceid", patient.getServiceId());
        params.put("phone", patient.getPhone());
        params.put("gender", patient.getGender());
        params.put("birthday", patient.getBirthDay());
        params.put("nickname", patient.getNickName());
        params.put("idcode", patient.getIdCard());
        params.put("tall", patient.getTall());
        params.put("weight", patient.getWeight());
        // The patient's own id goes under "otherid", unlike AddPatientTask, which uses getOtherId.
        params.put("otherid", patient.getId());
        params.put("athletetype", patient.getAthletetype());
        // The boolean is sent as "Y" or "N", e.g. isCare() true sends service_iscare=Y.
        params.put("service_iscare", patient.isCare() ? "Y" : "N");
        params.put("service_summary", patient.getServiceSummary());
        params.put("labor", patient.getLabor());
    }

    @Override
    protected TaskResult request(Void... arg0) {
        return NetworkClient.getInstance().updatePatient(params);
    }

}
