/*
 * Wraps a ServiceQueryTask that reads a patient's stored entries and hands them to a callback as a
 * plain list that is never null. The companion method content parses the prescription JSON of one
 * entry and falls back to an empty object, so callers can read keys from it without null or parse
 * checks.
 */
package com.sellarel.doctor.team.extraneal.task;

import com.sellarel.doctor.task.ServiceQueryTask;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a patient's stored prescriptions of one type (1 peritoneal, 2 hemodialysis), newest first:
 * the query RecipeTasks.uploadRecipe makes, without content. Each entry is {"logid", "time",
 * "content"}, content being the prescription JSON the screen uploaded.
 */
public class RecipeQuery {

    public interface Callback {
        /** Called on the main thread; the list is empty on failure or when there is none. */
        void onRecipes(List<JSONObject> recipes);
    }

    public static void load(String token, int type, int serviceId, int patientId, final Callback callback) {
        ServiceQueryTask task = new ServiceQueryTask(token, type, serviceId, patientId, null);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                List<JSONObject> recipes = new ArrayList<>();
                // Any result other than a NetworkResult with error code 0 leaves the list empty, a
                // null result included. The callback still runs exactly once, so callers only need
                // an isEmpty check.
                if (result instanceof NetworkResult && result.getErrorCode() == 0) {
                    JSONArray list = ((NetworkResult) result).getJson().optJSONArray("list");
                    // A missing "list" key gives null and the loop ends at once. Entries keep the
                    // server's order, so index 0 is the newest.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        recipes.add(list.optJSONObject(i));
                    }
                }
                callback.onRecipes(recipes);
            }
        });
        task.execute();
    }

    /** The prescription JSON of an entry, or an empty object. */
    public static JSONObject content(JSONObject recipe) {
        try {
            // A missing content key reads as "{}". Text that is not a JSON object throws and falls
            // through to the empty object below.
            return new JSONObject(recipe.optString("content", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
