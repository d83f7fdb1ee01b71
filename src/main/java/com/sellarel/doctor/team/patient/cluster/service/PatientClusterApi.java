package com.sellarel.doctor.team.patient.cluster.service;

import com.sellarel.doctor.api.MemberApi;
import com.sellarel.doctor.team.patient.cluster.bean.Cluster;
import com.sellarel.doctor.team.patient.cluster.bean.ClusterItem;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

import rx.Observable;

/**
 * Static wrappers over MemberApi. Every call passes through NetworkManager.transformer(), so
 * callers get the same shared stream setup for all four requests.
 */
public class PatientClusterApi {

    /**
     * A new MemberApi proxy is requested on each call; none is cached in this class.
     */
    private static MemberApi getApi() {
        return NetworkManager.create(MemberApi.class);
    }

    /**
     * 获取成员标签列表
     */
    public static Observable<List<Cluster>> fetchClusterList(String access_token,
                                                             int doctor_syncId, String member_syncId) {
        return getApi().getMemberLabels(access_token, doctor_syncId, member_syncId)
                .compose(NetworkManager.transformer());
    }

    /**
     * 设置成员标签
     */
    public static Observable<TaskResult> createCluster(String access_token, int doctor_syncId, String member_syncid,
                                                       String label_name, String group_syncid) {
        return getApi().setMemberLabel(access_token, doctor_syncId, member_syncid, label_name, group_syncid)
                .compose(NetworkManager.transformer());
    }

    /**
     * 获取标签下的成员列表
     */
    public static Observable<List<ClusterItem>> fetchClusterMemberList(String access_token, int doctor_syncId, String label_name) {
        // Members are looked up by label name, not by a label id, so the name must match what
        // createCluster stored.
        return getApi().getMemberGroups(access_token, doctor_syncId, label_name).compose(NetworkManager.transformer());
    }

    /**
     * 设置标签下的成员
     */
    public static Observable<TaskResult> updateCluster(String access_token, int doctor_syncId, String member_syncid,
                                                       String label_name) {
        // Assigns the member to the label by name, in the same form that fetchClusterMemberList
        // queries.
        return getApi().setMemberGroup(access_token, doctor_syncId, member_syncid, label_name)
                .compose(NetworkManager.transformer());
    }

}
