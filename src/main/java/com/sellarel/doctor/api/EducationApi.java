/*
 * Retrofit interface for the education-article endpoints. One POST lists articles and sends no
 * form fields. The other posts a chosen article id with message, sync and service ids and gets a
 * TaskResult back. Both return an RxJava Observable.
 */
package com.sellarel.doctor.api;

import com.sellarel.doctor.team.education.model.Article;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface EducationApi {

    @POST("/doctor/educationList")
    Observable<List<Article>> getEducationList(
    );

    @FormUrlEncoded
    @POST("/doctor/sendEducation")
    Observable<TaskResult> sendEducation(
            @Field("access_token") String token,
            @Field("messageid") Integer messageId,
            @Field("syncid") Integer syncId,
            @Field("serviceid") Integer serviceId,
            @Field("articleid") Integer articleId
    );
}
