/*
 * Keeps the notification list in step with the server, using ContactCacheController.call for both
 * requests. refresh replaces the list wholesale and notifies observers. processMessage sends one
 * message id and, on success, triggers refresh so the processed state shows up.
 */
package com.sellarel.cloud.contact.controller;

import com.sellarel.cloud.contact.cache.NotifyMessageList;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The account's notifications: loads them into its NotifyMessageList and processes one (accepts
 * the friend or permission request). Observers hear when the list changed.
 */
public class NotifyController extends Observable {

    public static final String PATH_LIST = "/app/notifyList";
    public static final String PATH_PROCESS = "/app/notifyProcess";

    /**
     * One list per controller, refilled in place, so holders of getCache keep seeing its current
     * contents.
     */
    private final NotifyMessageList cache = new NotifyMessageList();
    private Account account;

    public void setAccount(Account account) {
        this.account = account;
    }

    public Object getCache() {
        return cache;
    }

    public void refresh(Object progress, final TaskCallback callback) {
        ContactCacheController.call(PATH_LIST, new HashMap<String, Object>(), null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // The list is cleared only after a successful answer, so a failed load leaves the
                // old notifications in place.
                if (code == 0) {
                    cache.clear();
                    JSONArray array = ((JSONObject) data).optJSONArray("list");
                    // A missing "list" array leaves the list empty after the clear.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        cache.add(NotifyMessage.parse(array.optJSONObject(i)));
                    }
                    setChanged();
                    notifyObservers();
                }
                // The callback runs after the observers have been notified.
                if (callback != null) {
                    callback.onComplete(code, data);
                }
            }
        });
    }

    /** Accepts what the message asks for; the list is reloaded afterwards. */
    public void processMessage(NotifyMessage message, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", message.getId());
        ContactCacheController.call(PATH_PROCESS, params, null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code == 0) {
                    // The reload is a separate request with no callback, so the caller's callback
                    // fires before the list is refreshed.
                    refresh(null, null);
                }
                if (callback != null) {
                    callback.onComplete(code, data);
                }
            }
        });
    }
}
