/*
 * Retrofit interface for managing a service's members: paged search, labels and groups, removal,
 * user lookup, remarks, dynamic menu links and calls. The memberGroup and userRemark paths each
 * serve two methods: a read without the payload fields and a write with them. Gson reads each
 * reply as the type its method declares. Every call is a form-encoded POST with the access token,
 * returned as an RxJava Observable.
 */
package com.sellarel.doctor.api;

import com.sellarel.doctor.bean.MenuLinkBean;
import com.sellarel.doctor.bean.RemarkBean;
import com.sellarel.doctor.team.patient.cluster.bean.Cluster;
import com.sellarel.doctor.team.patient.cluster.bean.ClusterItem;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface MemberApi {

    /**
     * limit, offset and endTime are boxed. A caller can pass null for any of them, and Retrofit
     * then leaves that field out of the form.
     */
    @FormUrlEncoded
    @POST("/doctor/serviceMemberSearch")
    Observable<List<Patient>> searchMembers(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("limit") Integer limit,
            @Field("offset") Integer offset,
            @Field("end_time") Integer endTime,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/doctor/memberLabels")
    Observable<List<Cluster>> getMemberLabels(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("fully") String fully
    );

    /**
     * syncId goes out as a String here, unlike the int used by deleteMember and getUserRemarks.
     */
    @FormUrlEncoded
    @POST("/doctor/memberGroup")
    Observable<TaskResult> setMemberGroup(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") String syncId,
            @Field("data") String data
    );

    /**
     * Same path as setMemberGroup, without the data field; the reply is read as a list of
     * ClusterItem.
     */
    @FormUrlEncoded
    @POST("/doctor/memberGroup")
    Observable<List<ClusterItem>> getMemberGroups(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") String syncId
    );

    /**
     * The new label, the old label and the list of sync ids go in one request; data is posted
     * under the field name syncid_list.
     */
    @FormUrlEncoded
    @POST("/doctor/memberLabelSet")
    Observable<TaskResult> setMemberLabel(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("label") String label,
            @Field("syncid_list") String data,
            @Field("label_old") String label_old
    );

    @FormUrlEncoded
    @POST("/doctor/memberDel")
    Observable<TaskResult> deleteMember(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") int syncId
    );

    /**
     * Looks a user up by a target string rather than a numeric sync id. serviceId may be null, in
     * which case it is omitted.
     */
    @FormUrlEncoded
    @POST("/doctor/userQuery")
    Observable<Patient> queryUser(
            @Field("access_token") String token,
            @Field("target") String syncTarget,
            @Field("serviceid") Integer serviceId
    );

    @FormUrlEncoded
    @POST("/doctor/userRemark")
    Observable<List<RemarkBean>> getUserRemarks(
            @Field("access_token") String token,
            @Field("syncid") int syncid,
            @Field("serviceid") int serviceId,
            @Field("limit") Integer limit,
            @Field("offset") Integer offset
    );

    /**
     * Same path as getUserRemarks. Sending content and attachment instead of limit and offset gets
     * a TaskResult back rather than a remark list.
     */
    @FormUrlEncoded
    @POST("/doctor/userRemark")
    Observable<TaskResult> addUserRemark(
            @Field("access_token") String token,
            @Field("syncid") int syncId,
            @Field("serviceid") int serviceId,
            @Field("content") String content,
            @Field("attachment") String attachment
    );

    @FormUrlEncoded
    @POST("/doctor/serviceUserMenuDynamic")
    Observable<List<MenuLinkBean>> getUserMenus(
            @Field("access_token") String token,
            @Field("serviceid") Integer serviceId,
            @Field("syncid") Integer syncId,
            @Field("type") Integer type
    );

    @FormUrlEncoded
    @POST("/doctor/call")
    Observable<TaskResult> callMember(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("messageid") int messageId
    );

}
