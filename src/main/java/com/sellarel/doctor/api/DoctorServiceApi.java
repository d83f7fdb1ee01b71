/*
 * Declares the doctor-side Retrofit endpoints. Each method is a form-encoded POST, its @Field
 * names become the form keys, and its reply is converted into the declared type and delivered
 * through an RxJava Observable. Every method sends access_token as its first field. Several
 * endpoints page their results with offset and limit. Some paths are declared more than once with
 * different field sets or result types, so the method you pick, not the path, decides what is sent
 * and how the reply is read.
 */
package com.sellarel.doctor.api;

import com.google.gson.JsonObject;
import com.sellarel.doctor.bean.DoctorBean;
import com.sellarel.doctor.bean.ServiceInfo;
import com.sellarel.doctor.bean.ServiceItemDes;
import com.sellarel.doctor.bean.TeamReferBean;
import com.sellarel.doctor.team.home.model.ActionResult;
import com.sellarel.doctor.team.home.model.DayMeasureStat;
import com.sellarel.doctor.team.home.model.JoinedPatient;
import com.sellarel.doctor.team.home.model.ListResponse;
import com.sellarel.doctor.team.home.model.MeasureRecord;
import com.sellarel.doctor.team.home.model.NoMeasureRecord;
import com.sellarel.doctor.team.home.model.OffDrugPatient;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface DoctorServiceApi {

    /**
     * Needs only the token and returns the list of services available to that account.
     */
    @POST("/doctor/serviceList")
    @FormUrlEncoded
    Observable<List<TeamReferBean>> getServiceList(@Field("access_token") String accessToken);

    /**
     * serviceId is a primitive int here, so the serviceid field is always sent; 0 goes out as the
     * value 0.
     */
    @POST("/doctor/serviceInfo")
    @FormUrlEncoded
    Observable<ServiceInfo> getServiceInfo(@Field("access_token") String accessToken, @Field("serviceid") int serviceId);

    /**
     * The Java parameter names do not match the form keys: des is sent as "name" and time as
     * "up_data". Renaming a parameter leaves the request unchanged.
     */
    @POST("/doctor/serviceSchedule")
    @FormUrlEncoded
    Observable<TaskResult> updateSchedule(@Field("access_token") String accessToken, @Field("serviceid") int serviceId,
                                          @Field("name") String des, @Field("up_data") String time);

    /**
     * Adds a doctor to the given service using the name, phone and gender strings exactly as
     * passed.
     */
    @POST("/doctor/doctorAdd")
    @FormUrlEncoded
    Observable<TaskResult> addDoctor(@Field("access_token") String accessToken, @Field("serviceid") int serviceId,
                                     @Field("username") String name, @Field("phone") String phone, @Field("gender") String gender);

    @POST("/doctor/serviceData")
    @FormUrlEncoded
    Observable<TeamReferBean> getServiceData(@Field("access_token") String accessToken, @Field("serviceid") Integer serviceId);

    /**
     * This is one of the offset/limit paged lists; each call returns a single page wrapped in
     * ListResponse.
     */
    @POST("/doctor/noRecordCount")
    @FormUrlEncoded
    Observable<ListResponse<NoMeasureRecord>> getNoRecordCount(@Field("access_token") String accessToken,
                                                               @Field("serviceid") Integer serviceId,
                                                               @Field("offset") Integer offset,
                                                               @Field("limit") Integer limit);

    /**
     * target and serviceid pick whose profile is returned; ProfileTask and ProfileLoader reach the
     * same data through NetworkClient instead.
     */
    @POST("/doctor/profile")
    @FormUrlEncoded
    Observable<DoctorBean> getProfile(@Field("access_token") String accessToken,
                                      @Field("target") String target,
                                      @Field("serviceid") int serviceid);

    /**
     * New message on a service thread: userId is sent under "syncid" and the base64 attachment
     * under "attachment".
     */
    @POST("/doctor/serviceMessagePost")
    @FormUrlEncoded
    Observable<TaskResult> postServiceMessage(@Field("access_token") String accessToken,
                                              @Field("content") String content, @Field("serviceid") Integer serviceId,
                                              @Field("syncid") Integer userId, @Field("attachment") String bitmap64);

    /**
     * Same path as postServiceMessage, but the message is identified by messageid instead of
     * serviceid/syncid, and isclosed is added.
     */
    @POST("/doctor/serviceMessagePost")
    @FormUrlEncoded
    Observable<TaskResult> postMessageClose(@Field("access_token") String accessToken,
                                            @Field("content") String content, @Field("messageid") Integer messageId,
                                            @Field("isclosed") String isclosed, @Field("attachment") String bitmap64);

    /**
     * Extends the close form with "voice" for the audio payload and "tel_date" for its duration,
     * both as strings.
     */
    @POST("/doctor/serviceMessagePost")
    @FormUrlEncoded
    Observable<TaskResult> postVoiceMessage(@Field("access_token") String accessToken,
                                            @Field("content") String content, @Field("messageid") Integer messageId,
                                            @Field("isclosed") String isclosed, @Field("attachment") String bitmap64,
                                            @Field("voice") String voiceData, @Field("tel_date") String durationData);

    /**
     * serviceid is typed String on this endpoint, unlike the Integer or int used elsewhere in the
     * interface.
     */
    @POST("/doctor/serviceItem")
    @FormUrlEncoded
    Observable<ServiceItemDes> getServiceItem(@Field("access_token") String accessToken,
                                              @Field("serviceid") String serviceid,
                                              @Field("item_name") String name);

    /**
     * Every value, including isopen and price, goes out as a string; up_data carries the extra
     * update payload.
     */
    @POST("/doctor/serviceItemPrice")
    @FormUrlEncoded
    Observable<TaskResult> updateItemPrice(@Field("access_token") String accessToken, @Field("serviceid") String serviceid,
                                           @Field("item_name") String item_name, @Field("isopen") String isopen,
                                           @Field("price") String price, @Field("name") String name,
                                           @Field("up_data") String up_data);

    /**
     * Loads the team home page summary as an ActionResult.
     */
    @POST("/doctor/homePage2")
    @FormUrlEncoded
    Observable<ActionResult> getHomePage(@Field("access_token") String accessToken, @Field("serviceid") Integer serviceId);

    /**
     * Paged list of patients who joined the service.
     */
    @POST("/doctor/memberCount")
    @FormUrlEncoded
    Observable<ListResponse<JoinedPatient>> getMemberCount(@Field("access_token") String accessToken,
                                                           @Field("serviceid") Integer serviceId,
                                                           @Field("offset") Integer offset,
                                                           @Field("limit") Integer limit);

    /**
     * Typed variant of serviceNewUsers; getNewUsersJson posts the same fields but returns the raw
     * JsonObject.
     */
    @POST("/doctor/serviceNewUsers")
    @FormUrlEncoded
    Observable<List<Patient>> getNewUsers(@Field("access_token") String accessToken,
                                          @Field("serviceid") String serviceid,
                                          @Field("read_it") String read_it);

    /**
     * Paged list of patients with measurement records.
     */
    @POST("/doctor/measureUser")
    @FormUrlEncoded
    Observable<ListResponse<MeasureRecord>> getMeasureUsers(@Field("access_token") String accessToken,
                                                            @Field("serviceid") Integer serviceId,
                                                            @Field("offset") Integer offset,
                                                            @Field("limit") Integer limit);

    /**
     * Use this when the reply must be inspected without converting it to Patient objects.
     */
    @POST("/doctor/serviceNewUsers")
    @FormUrlEncoded
    Observable<JsonObject> getNewUsersJson(@Field("access_token") String accessToken,
                                           @Field("serviceid") String serviceid,
                                           @Field("read_it") String read_it);

    /**
     * Paged list of patients listed as off their drugs.
     */
    @POST("/doctor/offDrugList")
    @FormUrlEncoded
    Observable<ListResponse<OffDrugPatient>> getOffDrugList(@Field("access_token") String accessToken,
                                                            @Field("serviceid") Integer serviceId,
                                                            @Field("offset") Integer offset,
                                                            @Field("limit") Integer limit);

    /**
     * Paged per-day measurement statistics.
     */
    @POST("/doctor/dayRecordCount")
    @FormUrlEncoded
    Observable<ListResponse<DayMeasureStat>> getDayRecordCount(@Field("access_token") String accessToken,
                                                               @Field("serviceid") Integer serviceId,
                                                               @Field("offset") Integer offset,
                                                               @Field("limit") Integer limit);

}
