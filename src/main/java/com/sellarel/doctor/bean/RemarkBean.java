/*
 * Read-only Gson model of a remark, with the author's DoctorBean nested. Its fields are private
 * and reachable only through getters.
 */
package com.sellarel.doctor.bean;

import com.google.gson.annotations.SerializedName;

public class RemarkBean {
    @SerializedName("id")
    private int id;

    @SerializedName("content")
    private String content;

    @SerializedName("createtime")
    private long createTime;

    @SerializedName("doctor")
    private DoctorBean doctor;

    @SerializedName("attachment")
    private String attachment;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getDoctorName() {
        // Returns an empty string when the remark came without a doctor object.
        return doctor == null ? "" : doctor.name;
    }
}
