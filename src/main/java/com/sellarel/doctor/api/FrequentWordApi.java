/*
 * Retrofit interface for a doctor's stock phrases: fetch the list for a message id, add a phrase,
 * or delete one by its id. Each call is a form-encoded POST that carries the access token and
 * returns an RxJava Observable.
 */
package com.sellarel.doctor.api;

import com.sellarel.doctor.team.msg.commonlanguage.bean.CommonLanguage;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FrequentWordApi {

    @FormUrlEncoded
    @POST("/doctor/frequentWord2")
    Observable<List<CommonLanguage>> getFrequentWords(
            @Field("access_token") String token,
            @Field("messageid") Integer messageId
    );

    /**
     * messageId is a primitive int here, so it is always sent. The boxed Integer in
     * getFrequentWords can be null, and Retrofit then leaves that field out.
     */
    @FormUrlEncoded
    @POST("/doctor/addFrequentWord")
    Observable<TaskResult> addFrequentWord(
            @Field("access_token") String token,
            @Field("messageid") int messageId,
            @Field("content") String content
    );

    @FormUrlEncoded
    @POST("/doctor/delFrequentWord")
    Observable<TaskResult> deleteFrequentWord(
            @Field("access_token") String token,
            @Field("id") int id
    );
}
