/*
 * Holds one group read from JSON through Gson's field names: its label, stored as name, and its
 * member patients.
 */
package com.sellarel.doctor.team.patient.cluster.bean;

import com.google.gson.annotations.SerializedName;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group (label) of a team's patients, with its members (/doctor/memberLabels).
 */
public class Cluster implements Serializable {

    @SerializedName("label")
    private String name;

    @SerializedName("patients")
    private List<Patient> patients;

    public String getName() {
        return name;
    }

    /**
     * Never null; a group read without members gives an empty list.
     */
    public List<Patient> getPatients() {
        // The list created here is stored, so members added to the returned list stay with the
        // group.
        if (patients == null) {
            patients = new ArrayList<>();
        }
        return patients;
    }
}
