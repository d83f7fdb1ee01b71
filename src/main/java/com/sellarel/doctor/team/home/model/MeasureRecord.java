/*
 * Holds one row of the measure-records list: Gson reads syncid, nickname, avatar, time, bs and bp,
 * and getters expose all but the id to the item layout. toPatient maps it to a Patient with id,
 * nickname and avatar only, leaving time, bs and bp behind.
 */
package com.sellarel.doctor.team.home.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.mcloud.data.bean.java.Patient;

import android.databinding.BaseObservable;

import java.io.Serializable;

/*
* 测量用户类
* */
public class MeasureRecord extends BaseObservable implements PatientProvider, Serializable {

    @SerializedName("syncid")
    private int syncId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("time")
    private String time;

    @SerializedName("bs")
    private String bs;

    @SerializedName("bp")
    private String bp;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTime() {
        return time;
    }

    public String getBs() {
        return bs;
    }

    public String getBp() {
        return bp;
    }

    @Override
    public Patient toPatient() {
        // A new Patient is built per call; setId takes the int syncId, which stays 0 when the JSON
        // omits syncid.
        Patient p = new Patient();
        p.setId(syncId);
        p.setNickName(nickname);
        p.setAvatar(avatar);
        return p;
    }
}
