/*
 * Holds one day's summary row, read by Gson from day, people, frequencyBp and frequencyBs and
 * bound into the day-measure layout. It carries no patient id, so toPatient returns null.
 */
package com.sellarel.doctor.team.home.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.mcloud.data.bean.java.Patient;

import android.databinding.BaseObservable;

import java.io.Serializable;

public class DayMeasureStat extends BaseObservable implements PatientProvider, Serializable {

    @SerializedName("day")
    public String day;

    @SerializedName("people")
    public String people;

    @SerializedName("frequencyBp")
    public String bpFrequency;

    @SerializedName("frequencyBs")
    public String bsFrequency;

    @Override
    public Patient toPatient() {
        return null;
    }
}
