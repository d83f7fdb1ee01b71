/*
 * Wraps DoctorServiceApi calls for a doctor's service list and for the patients of a team, each
 * composed with NetworkManager.transformer().
 */
package com.sellarel.doctor.team.controller;

import com.google.gson.JsonObject;
import com.sellarel.doctor.api.DoctorServiceApi;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class TeamReferController {

    private static DoctorServiceApi getApi() {
        return NetworkManager.create(DoctorServiceApi.class);
    }

    public static Observable<TeamReferBean.TeamReferList> getTeamRefer(String token) {
        return getApi().getServiceList(token)
                .compose(NetworkManager.transformer())
                .map(new Func1() {
                    @Override
                    public Object call(Object result) {
                        // Each emitted list first has its member numbers cached through
                        // TeamReferBean.cacheMemberNums and is then wrapped in a TeamReferList, so
                        // that side effect repeats on every emission.
                        return toTeamReferList((List<TeamReferBean>) result);
                    }

                    public TeamReferBean.TeamReferList toTeamReferList(List<TeamReferBean> beans) {
                        TeamReferBean.cacheMemberNums(beans);
                        TeamReferBean.TeamReferList list = new TeamReferBean.TeamReferList();
                        list.beans = beans;
                        return list;
                    }
                });
    }

    public static Observable<List<Patient>> getTeamPatients(String token, String team_id) {
        // The same team query with flag "Y" is parsed into a list of Patient, while
        // getRefusedPatients sends "N" and keeps the raw JsonObject.
        return getApi().getNewUsers(token, team_id, "Y")
                .compose(NetworkManager.transformer());

    }

    public static Observable<JsonObject> getRefusedPatients(String token, String team_id) {
        return getApi().getNewUsersJson(token, team_id, "N")
                .compose(NetworkManager.transformer());
    }


}
