/*
 * Holds one row of the off-drug list, parsed by Gson from syncid, nickname, avatar and off_date.
 * toPatient builds a new Patient with only id, nickname and avatar, so the off date stays in this
 * object.
 */
package com.sellarel.doctor.team.home.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.mcloud.data.bean.java.Patient;

import android.databinding.BaseObservable;

import java.io.Serializable;

/*
* 停药用户类
* */
public class OffDrugPatient extends BaseObservable implements PatientProvider, Serializable {

    @SerializedName("syncid")
    private int syncId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Kept as the raw off_date string; no date parsing happens here.
     */
    @SerializedName("off_date")
    private String offDate;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOffDate() {
        return offDate;
    }

    @Override
    public Patient toPatient() {
        Patient p = new Patient();
        p.setId(syncId);
        p.setNickName(nickname);
        p.setAvatar(avatar);
        return p;
    }
}
