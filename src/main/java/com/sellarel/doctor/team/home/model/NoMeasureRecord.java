/*
 * Holds one row of the list of patients with no measurement: Gson reads syncid, avatar, nickname,
 * noRecord, lastRecord and value, all strings except the id, and getters expose them to the item
 * layout. As with the other patient rows, toPatient builds a Patient from id, nickname and avatar
 * alone.
 */
package com.sellarel.doctor.team.home.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.mcloud.data.bean.java.Patient;

import android.databinding.BaseObservable;

import java.io.Serializable;

/*
 * 无测量指标用户类
 * */
public class NoMeasureRecord extends BaseObservable implements PatientProvider, Serializable {

    @SerializedName("syncid")
    private int syncId;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("noRecord")
    private String noRecord;

    @SerializedName("lastRecord")
    private String lastRecord;

    @SerializedName("value")
    private String value;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoRecord() {
        return noRecord;
    }

    public String getLastRecord() {
        return lastRecord;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Patient toPatient() {
        // noRecord, lastRecord and value are not carried into the Patient.
        Patient p = new Patient();
        p.setId(syncId);
        p.setNickName(nickname);
        p.setAvatar(avatar);
        return p;
    }
}
