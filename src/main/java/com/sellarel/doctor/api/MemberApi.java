package com.sellarel.doctor.api;

import com.sellarel.doctor.bean.MenuLinkBean;
import com.sellarel.doctor.bean.RemarkBean;
import com.sellarel.doctor.team.patient.cluster.bean.Cluster;
import com.sellarel.doctor.team.patient.cluster.bean.ClusterItem;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.List;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.o;

import rx.Observable;

public interface MemberApi {

    /**
     * limit, offset and end_time are boxed and may be null. serviceId is a plain int and always
     * sent.
     */
    @e
    @o(a = "/doctor/serviceMemberSearch")
    Observable<List<Patient>> searchMembers(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "limit") Integer limit,
            @c(a = "offset") Integer offset,
            @c(a = "end_time") Integer endTime,
            @c(a = "keyword") String keyword
    );

    /**
     * fully is passed as a String, not a boolean.
     */
    @e
    @o(a = "/doctor/memberLabels")
    Observable<List<Cluster>> getMemberLabels(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "fully") String fully
    );

    /**
     * Uses the same path as getMemberGroups. The data argument is what sets this call apart.
     * syncId is a String here but an int in deleteMember.
     */
    @e
    @o(a = "/doctor/memberGroup")
    Observable<TaskResult> setMemberGroup(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "syncid") String syncId,
            @c(a = "data") String data
    );

    @e
    @o(a = "/doctor/memberGroup")
    Observable<List<ClusterItem>> getMemberGroups(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "syncid") String syncId
    );

    /**
     * Sends the new label, the previous one under label_old, and the sync ids as a single String
     * under syncid_list.
     */
    @e
    @o(a = "/doctor/memberLabelSet")
    Observable<TaskResult> setMemberLabel(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "label") String label,
            @c(a = "syncid_list") String data,
            @c(a = "label_old") String label_old
    );

    @e
    @o(a = "/doctor/memberDel")
    Observable<TaskResult> deleteMember(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "syncid") int syncId
    );

    /**
     * Looks up by a String target rather than an int sync id. serviceId may be null.
     */
    @e
    @o(a = "/doctor/userQuery")
    Observable<Patient> queryUser(
            @c(a = "access_token") String token,
            @c(a = "target") String syncTarget,
            @c(a = "serviceid") Integer serviceId
    );

    /**
     * Uses the same path as addUserRemark. This read pages with limit and offset, both of which
     * may be null.
     */
    @e
    @o(a = "/doctor/userRemark")
    Observable<List<RemarkBean>> getUserRemarks(
            @c(a = "access_token") String token,
            @c(a = "syncid") int syncid,
            @c(a = "serviceid") int serviceId,
            @c(a = "limit") Integer limit,
            @c(a = "offset") Integer offset
    );

    /**
     * The write sends content and attachment instead of paging values.
     */
    @e
    @o(a = "/doctor/userRemark")
    Observable<TaskResult> addUserRemark(
            @c(a = "access_token") String token,
            @c(a = "syncid") int syncId,
            @c(a = "serviceid") int serviceId,
            @c(a = "content") String content,
            @c(a = "attachment") String attachment
    );

    /**
     * All three ids, including type, are boxed and may be null.
     */
    @e
    @o(a = "/doctor/serviceUserMenuDynamic")
    Observable<List<MenuLinkBean>> getUserMenus(
            @c(a = "access_token") String token,
            @c(a = "serviceid") Integer serviceId,
            @c(a = "syncid") Integer syncId,
            @c(a = "type") Integer type
    );

    /**
     * Identifies the call by serviceId and messageId, not by a sync id.
     */
    @e
    @o(a = "/doctor/call")
    Observable<TaskResult> callMember(
            @c(a = "access_token") String token,
            @c(a = "serviceid") int serviceId,
            @c(a = "messageid") int messageId
    );

}
