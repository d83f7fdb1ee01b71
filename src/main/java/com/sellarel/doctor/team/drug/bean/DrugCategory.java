/*
 * Gson model of one questionnaire entry; being Serializable lets it travel in a Bundle or Intent.
 */
package com.sellarel.doctor.team.drug.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of /doctor/inquiryList: a questionnaire the doctor can send to a patient
 * (/doctor/sendInquiry with its id), with the page that shows it.
 */
public class DrugCategory implements Serializable {

    @SerializedName("id")
    public int id;

    /**
     * Gson fills title from either "title" or "name". When both appear, the one parsed last wins.
     */
    @SerializedName(value = "title", alternate = {"name"})
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("url")
    public String url;
}
