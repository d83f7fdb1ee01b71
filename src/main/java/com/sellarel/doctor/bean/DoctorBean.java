/*
 * Gson model of a doctor profile. @SerializedName maps the server's JSON keys to fields, and
 * TeamReferBean and RemarkBean nest it. It is Serializable so it can be stored inside
 * TeamReferBean's serializable doctor list.
 */
package com.sellarel.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DoctorBean implements Serializable {

    @SerializedName("doctorid")
    public int doctorId;

    @SerializedName("hospital")
    public String hospital;

    @SerializedName("department")
    public String department;

    @SerializedName("gender")
    public String gender;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("phone")
    public String phone;

    @SerializedName("description")
    public String description;

    @SerializedName("title")
    public String title;

    @SerializedName("specialty")
    public String specialty;

    /**
     * Both times are kept as raw longs; nothing here converts units.
     */
    @SerializedName("logintime")
    public long loginTime;

    @SerializedName("createtime")
    public long createTime;

    /**
     * Filled from either the avatar key or the imagefile key, so both payload shapes work.
     */
    @SerializedName(value = "avatar", alternate = {"imagefile"})
    public String avatar;

    /**
     * Also accepts the username key, so profiles using either spelling fill the same field.
     */
    @SerializedName(value = "name", alternate = {"username"})
    public String name;

    /**
     * These flags stay as raw strings; no method here turns them into booleans.
     */
    @SerializedName("isauthent")
    public String authent;

    @SerializedName("ismember")
    public String isMember;

    /**
     * Lists every field under its JSON key name rather than its Java name.
     */
    @Override
    public String toString() {
        return "Doctor{" +
                "doctorid=" + doctorId +
                ", hospital='" + hospital + '\'' +
                ", department='" + department + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", phone='" + phone + '\'' +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", specialty='" + specialty + '\'' +
                ", logintime=" + loginTime +
                ", createtime=" + createTime +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", isauthent='" + authent + '\'' +
                ", ismember='" + isMember + '\'' +
                '}';
    }
}
