/*
 * Holds one SortIndex over patients, built on an empty anonymous KeyIndex with String keys;
 * getPatientIndex returns that same instance on every call.
 */
package com.sellarel.doctor.team.msg.fragment;

import com.sellarel.cloud.base.sort.KeyIndex;
import com.sellarel.cloud.base.sort.SortIndex;
import com.sellarel.mcloud.data.bean.java.Patient;

public class PatientSortHolder {

    private KeyIndex<String, Patient> keyIndex = new KeyIndex<String, Patient>() {
    };

    private SortIndex<String, Patient> patientIndex = new SortIndex<>(this.keyIndex);

    public SortIndex<String, Patient> getPatientIndex() {
        return patientIndex;
    }

}
