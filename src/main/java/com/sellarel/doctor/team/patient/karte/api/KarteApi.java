package com.sellarel.doctor.team.patient.karte.api;

import com.sellarel.doctor.team.patient.karte.bean.KarteRecord;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * A patient's consultation records in one team.
 */
public interface KarteApi {

    /**
     * Newest first.
     */
    @FormUrlEncoded
    @POST("/doctor/karteList")
    Observable<List<KarteRecord>> getKarteList(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") int patientId
    );

    /**
     * attachment: comma-separated picture paths, or null.
     */
    @FormUrlEncoded
    @POST("/doctor/karteAdd")
    Observable<TaskResult> addKarte(
            @Field("access_token") String token,
            @Field("serviceid") int serviceId,
            @Field("syncid") int patientId,
            @Field("content") String content,
            @Field("attachment") String attachment
    );
}
