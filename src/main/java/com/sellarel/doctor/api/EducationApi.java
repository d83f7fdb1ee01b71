package com.sellarel.doctor.api;

import com.sellarel.doctor.team.education.model.Article;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.o;

import rx.Observable;

public interface EducationApi {

    /**
     * Takes no arguments and no access token, unlike sendEducation.
     */
    @o(a = "/doctor/educationList")
    Observable<List<Article>> getEducationList(
    );

    /**
     * Every id is a boxed Integer, so any of them may be passed as null.
     */
    @e
    @o(a = "/doctor/sendEducation")
    Observable<TaskResult> sendEducation(
            @c(a = "access_token") String token,
            @c(a = "messageid") Integer messageId,
            @c(a = "syncid") Integer syncId,
            @c(a = "serviceid") Integer serviceId,
            @c(a = "articleid") Integer articleId
    );
}
