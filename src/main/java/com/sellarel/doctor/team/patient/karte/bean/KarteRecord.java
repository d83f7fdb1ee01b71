/*
 * A Gson-mapped consultation record whose comma-separated attachment string getAttachments turns
 * into a clean list; the record adapter uses that list to fill or hide its picture grid.
 */
package com.sellarel.doctor.team.patient.karte.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One consultation record (karte) of a patient: what was written, by which doctor and when
 * (seconds), and its attached pictures as a comma-separated list.
 */
public class KarteRecord implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("content")
    public String content;

    @SerializedName("attachment")
    public String attachment;

    @SerializedName("doctor")
    public String doctor;

    @SerializedName("create_time")
    public long createTime;

    /**
     * The attachments without empty pieces.
     */
    public List<String> getAttachments() {
        // Always returns a new list, empty when attachment is null or blank, so callers can test
        // isEmpty without a null check. For example, " a.jpg, ,b.jpg" gives [a.jpg, b.jpg].
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(attachment)) {
            for (String a : attachment.split(",")) {
                if (!TextUtils.isEmpty(a.trim())) {
                    list.add(a.trim());
                }
            }
        }
        return list;
    }
}
