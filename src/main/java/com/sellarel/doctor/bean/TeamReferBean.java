/*
 * Gson model of a service team, with its doctors, schedule slots and Y/N flag strings. A static
 * map caches each team's member count by service id. cacheMemberNums rebuilds that map from
 * scratch on every call, so it reflects only the latest list passed in.
 */
package com.sellarel.doctor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.sellarel.framework.task.TaskResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamReferBean implements Serializable {

    public static final String TAG = TeamReferBean.class.getSimpleName();

    @SerializedName("serviceid")
    public int serviceId;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("member_num")
    public int memberNum = 0;

    @SerializedName("i_untreated")
    public String untreated;

    @SerializedName("doctor")
    public List<DoctorBean> doctors;

    @SerializedName("schedule")
    public List<ScheduleBean> schedules;

    @SerializedName("isadmin")
    public String admin;

    @SerializedName("is_face")
    public String face;

    @SerializedName("face_doctor")
    public String faceDoctor;

    /**
     * Only an exact Y counts as true; null or N reads as false.
     */
    public boolean isAdmin() {
        return TextUtils.equals(admin, "Y");
    }

    public boolean isFace() {
        return TextUtils.equals(face, "Y");
    }

    /**
     * Shared static state holding strings on both sides. For example, service 12 with 5 members is
     * stored as "12" to "5".
     */
    public static Map<String, String> memberNumMap = new HashMap<>();

    public static class TeamReferList extends TaskResult {

        public List<TeamReferBean> beans;

    }

    public static void cacheMemberNums(List<TeamReferBean> teamBeans) {
        memberNumMap.clear();
        // The map is cleared before the null check, so a null or empty list empties the cache.
        if (teamBeans == null || teamBeans.isEmpty()) return;
        for (TeamReferBean referBean : teamBeans) {
            // A repeated serviceId keeps the count of the later team.
            memberNumMap.put("" + referBean.serviceId, "" + referBean.memberNum);
        }
    }
}
