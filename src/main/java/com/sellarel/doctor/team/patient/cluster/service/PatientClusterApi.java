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
    public static Observable<List<Cluster>> fetchClusterList(String token,
                                                             int serviceId, String fully) {
        return getApi().getMemberLabels(token, serviceId, fully)
                .compose(NetworkManager.transformer());
    }

    /**
     * 设置成员标签
     */
    public static Observable<TaskResult> createCluster(String token, int serviceId, String label,
                                                       String syncIdList, String oldLabel) {
        return getApi().setMemberLabel(token, serviceId, label, syncIdList, oldLabel)
                .compose(NetworkManager.transformer());
    }

    /**
     * 获取标签下的成员列表
     */
    public static Observable<List<ClusterItem>> fetchClusterMemberList(String token, int serviceId, String syncId) {
        // The groups are looked up for one member by the member's sync id; each item says whether
        // that member is in the group.
        return getApi().getMemberGroups(token, serviceId, syncId).compose(NetworkManager.transformer());
    }

    /**
     * 设置标签下的成员
     */
    public static Observable<TaskResult> updateCluster(String token, int serviceId, String syncId,
                                                       String data) {
        // Sets the member's groups to those in data, a JSON list of items like the ones
        // fetchClusterMemberList returns.
        return getApi().setMemberGroup(token, serviceId, syncId, data)
                .compose(NetworkManager.transformer());
    }

}
