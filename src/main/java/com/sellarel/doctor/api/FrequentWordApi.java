package com.sellarel.doctor.api;

import com.sellarel.doctor.team.msg.commonlanguage.bean.CommonLanguage;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.o;

import rx.Observable;

/**
 * Every call sends the access token first.
 */
public interface FrequentWordApi {

    /**
     * messageId is a boxed Integer here, so a caller may pass null. addFrequentWord takes a plain
     * int.
     */
    @e
    @o(a = "/doctor/frequentWord2")
    Observable<List<CommonLanguage>> getFrequentWords(
            @c(a = "access_token") String token,
            @c(a = "messageid") Integer messageId
    );

    @e
    @o(a = "/doctor/addFrequentWord")
    Observable<TaskResult> addFrequentWord(
            @c(a = "access_token") String token,
            @c(a = "messageid") int messageId,
            @c(a = "content") String content
    );

    /**
     * Sends the word's own id under the key id, not a messageid.
     */
    @e
    @o(a = "/doctor/delFrequentWord")
    Observable<TaskResult> deleteFrequentWord(
            @c(a = "access_token") String token,
            @c(a = "id") int id
    );
}
