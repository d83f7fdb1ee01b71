/*
 * Lets HomeFragment turn a tapped list row into the patient it opens.
 */
package com.sellarel.doctor.team.home.model;

import com.sellarel.mcloud.data.bean.java.Patient;

/**
 * A home-list row that stands for a patient; opening the row opens that patient.
 */
public interface PatientProvider {

    Patient toPatient();
}
