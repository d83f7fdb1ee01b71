/*
 * Builds the parameter maps of three contact calls and sends them through
 * ContactCacheController.call. Each answer reaches the caller's TaskCallback. The person look-up
 * parses the JSON on success. The two account calls pass code and data through
 * ResponseHandler.pack to onTaskFinish.
 */
package com.sellarel.cloud.base.task;

import android.content.Context;

import com.sellarel.cloud.contact.ResponseHandler;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.Progress;
import com.sellarel.framework.task.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Account look-ups of the contact screens.
 */
public class AccountTask {

    public static final String PATH_QUERY_PERSON = "/app/userQuery";
    public static final String PATH_CONTACT_ACCOUNT = "/app/contactAccount";
    public static final String PATH_UPDATE_CONTACT_ACCOUNT = "/app/contactAccountUpdate";

    /**
     * Looks a registered user up by phone [access_token, target]; the callback gets
     * onComplete(0, the user as a ContactPerson) or onComplete(errcode, errmsg): 41200 = no such
     * user.
     */
    public static void queryPerson(String phone, Progress progress, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("target", phone);
        // Data is cast to a JSONObject and parsed only on code 0; other codes pass data through
        // untouched. Callers therefore get either a parsed person or the error payload.
        ContactCacheController.call(PATH_QUERY_PERSON, params, progress, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                callback.onComplete(code, code == 0
                        ? ContactCacheController.parse((org.json.JSONObject) data) : data);
            }
        });
    }

    /**
     * Fetches the friend's account [syncid] for the signed-in owner; the callback's onTaskFinish gets
     * the outcome (ResponseHandler reads the code and the account).
     */
    public static void fetchContactAccount(Context context, Account owner, int contactPersonId, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("syncid", contactPersonId);
        ContactCacheController.call(PATH_CONTACT_ACCOUNT, params, null, finish(callback));
    }

    /** Saves the friend's (id) profile fields of the account; the outcome goes to onTaskFinish. */
    public static void updateContactAccount(Context context, int id, Account account, TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("syncid", id);
        params.put("phone", account.getPhone());
        params.put("idcard", account.getIDCard());
        // Gender has three values: unknown stays null, true is "M" and false is "F".
        params.put("gender", account.isMale() == null ? null : account.isMale() ? "M" : "F");
        // The birthday is sent as yyyy-MM-dd, with Locale.US keeping the digits ASCII whatever the
        // device language. A missing birthday is sent as null.
        params.put("birthday", account.getBirthday() == null ? null
                : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(account.getBirthday()));
        params.put("tall", account.getTall());
        params.put("weight", account.getWeight());
        params.put("prebornday", account.getPrebornday());
        ContactCacheController.call(PATH_UPDATE_CONTACT_ACCOUNT, params, null, finish(callback));
    }

    /**
     * Adapts the code-and-data callback to onTaskFinish with one packed response, so both account
     * calls report in the same shape.
     */
    private static TaskCallback finish(final TaskCallback callback) {
        return new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                callback.onTaskFinish(ResponseHandler.pack(code, data));
            }
        };
    }
}
