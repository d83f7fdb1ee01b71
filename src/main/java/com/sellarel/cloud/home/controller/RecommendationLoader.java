/*
 * Fetches recommendations off the main thread with an AsyncTask on the shared thread pool and
 * delivers them on the main thread through the default EventBus. doInBackground posts the access
 * token and a time in seconds, turns the response's list array into Recommendation objects, and
 * returns null on any error. onPostExecute posts only a non-null list, so subscribers must listen
 * for a List and hear nothing when a load fails.
 */
package com.sellarel.cloud.home.controller;

import android.os.AsyncTask;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Loads the recommendations published by a given time and posts them, a List of Recommendation,
 * on the default EventBus; a failed load posts nothing.
 */
public class RecommendationLoader {

    public void load(final Account account, final long now) {
        new AsyncTask<Void, Void, List<Recommendation>>() {
            @Override
            protected List<Recommendation> doInBackground(Void... voids) {
                Map<String, Object> params = new HashMap<>();
                // With no account, the token is sent as null.
                params.put("access_token", account == null ? null : account.getAccessToken());
                // now is in milliseconds and is sent in whole seconds; for example, 1,234,567 ms
                // goes out as 1234.
                params.put("time", now / 1000);
                TaskResult result = NetworkClient.getInstance().post("/app/recommendations", params);
                if (result.getErrorCode() != 0 || !(result instanceof NetworkResult)) {
                    Logger.e("RecommendationLoader", "load failed: " + result.getErrorCode());
                    return null;
                }
                JSONObject json = ((NetworkResult) result).getResponseResult();
                JSONArray list = json == null ? null : json.optJSONArray("list");
                List<Recommendation> out = new ArrayList<>();
                // A missing list array or a null JSON body yields an empty list, and that empty
                // list is still posted.
                for (int i = 0; list != null && i < list.length(); i++) {
                    out.add(Recommendation.parse(list.optJSONObject(i)));
                }
                return out;
            }

            @Override
            protected void onPostExecute(List<Recommendation> data) {
                if (data != null) {
                    EventBus.getDefault().post(data);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
