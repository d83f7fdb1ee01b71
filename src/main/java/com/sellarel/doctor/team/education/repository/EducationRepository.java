/*
 * Wraps an EducationApi service that NetworkManager creates once per repository instance. Each
 * method calls one API endpoint and applies NetworkManager.transformer() to the resulting
 * Observable before returning it to the caller, which subscribes.
 */
package com.sellarel.doctor.team.education.repository;

import com.sellarel.doctor.api.EducationApi;
import com.sellarel.doctor.team.education.model.Article;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.framework.task.TaskResult;

import java.util.List;

import rx.Observable;

public class EducationRepository {
    private EducationApi service = NetworkManager.createService(EducationApi.class);

    public EducationApi getService() {
        return service;
    }

    public Observable<List<Article>> listArticles() {
        return getService().getEducationList().compose(NetworkManager.transformer());
    }

    /**
     * EducationFragment passes its int fields here, so the boxed ids are never null from that
     * caller.
     */
    public Observable<TaskResult> send(String token, Integer msgId, Integer syncId, Integer serviceId,
                                       Integer articleId) {
        return getService().sendEducation(token, msgId, syncId, serviceId, articleId).compose
                (NetworkManager.transformer());
    }
}
