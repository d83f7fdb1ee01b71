/*
 * Describes a newly joined patient, read by Gson from syncid, avatar, nickname and jointime and
 * exposed through getters for the item layout. toPatient turns it into a Patient carrying only id,
 * nickname and avatar.
 */
package com.sellarel.doctor.team.home.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.mcloud.data.bean.java.Patient;

import android.databinding.BaseObservable;

import java.io.Serializable;

/*
 * 新加入用户类
 * */
public class JoinedPatient extends BaseObservable implements PatientProvider, Serializable {

    @SerializedName("syncid")
    private int syncId;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("jointime")
    private String joinTime;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getJoinTime() {
        return joinTime;
    }

    @Override
    public Patient toPatient() {
        // Each call builds a new Patient; the join time is not copied into it.
        Patient p = new Patient();
        p.setId(syncId);
        p.setNickName(nickname);
        p.setAvatar(avatar);
        return p;
    }
}
