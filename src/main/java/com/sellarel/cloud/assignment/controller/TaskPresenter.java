/*
 * start runs one AsyncTask: doInBackground calls load, which posts the signed-in account's token
 * to PATH_TODAY_TASKS through NetworkClient. It then turns the "list" array of the answer's result
 * into Assignment objects. onPostExecute posts the non-null list on the main thread, and stop
 * cancels the task so that it never reaches onPostExecute.
 */
package com.sellarel.cloud.assignment.controller;

import android.os.AsyncTask;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the signed-in account's tasks of the day from the server and posts them, as a
 * List&lt;Assignment&gt;, on its EventBus. A failed load posts nothing.
 */
public class TaskPresenter {

    public static final String PATH_TODAY_TASKS = "/app/todayTasks";

    private final EventBus eventBus;
    /**
     * The most recently started load, which start checks so that two loads never overlap.
     */
    private AsyncTask<Void, Void, List<Assignment>> task;

    public TaskPresenter(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** Starts a load (unless one is running). */
    public void start() {
        // A task that is pending or running and not cancelled blocks a new start; a cancelled task
        // that is still finishing does not.
        if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        task = new AsyncTask<Void, Void, List<Assignment>>() {
            @Override
            protected List<Assignment> doInBackground(Void... voids) {
                return load();
            }

            @Override
            protected void onPostExecute(List<Assignment> result) {
                if (result != null) {
                    eventBus.post(result);
                }
            }
        };
        task.execute();
    }

    /** Drops a running load: its result is not posted. */
    public void stop() {
        if (task != null) {
            // cancel(false) does not interrupt the request; it runs to the end, but AsyncTask then
            // calls onCancelled instead of onPostExecute.
            task.cancel(false);
        }
    }

    private static List<Assignment> load() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With nobody signed in the load yields null, so nothing is posted.
        if (account == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", account.getAccessToken());
        TaskResult result = NetworkClient.getInstance().post(PATH_TODAY_TASKS, params);
        // A non-zero error code or a result that is not a NetworkResult also yields null, so
        // failures post nothing.
        if (result.getErrorCode() != 0 || !(result instanceof NetworkResult)) {
            return null;
        }
        JSONObject json = ((NetworkResult) result).getResponseResult();
        // A missing result or a missing "list" gives an empty list, and an empty list is still
        // posted.
        JSONArray list = json == null ? null : json.optJSONArray("list");
        List<Assignment> assignments = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            Assignment a = new Assignment();
            a.setId(o.optInt("id"));
            a.setName(o.optString("name"));
            a.setType(o.optString("type"));
            a.setSubType(o.optString("subtype"));
            // url stays null when absent, which makes WebTaskFragment skip loading; the other
            // optString calls give "" and optInt gives 0 for missing fields.
            a.setUrl(o.optString("url", null));
            a.setTip(o.optString("tip"));
            a.setProgress(o.optInt("progress"));
            a.setProgressTotal(o.optInt("total"));
            a.setPrior(o.optInt("prior"));
            assignments.add(a);
        }
        return assignments;
    }
}
