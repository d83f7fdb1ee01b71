/*
 * Fetches the chat sessions of one subscription on a background thread. Each entry of the
 * response's "list" becomes a MessageSession of the task's session type, which is saved for the
 * current account through MessageSessionCache. doInBackground returns the request's error code, or
 * -1 when no account is signed in or no subscription was given. onPostExecute then hands that code
 * to the listener on the main thread.
 */
package com.sellarel.cloud.base.task;

import android.os.AsyncTask;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.chatroom.cache.MessageSessionCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the conversations spoken for a subscription from the chat server into the local store
 * (sessions of the given type); the listener gets the errcode.
 */
public class SubscribeLoadTask extends AsyncTask<Void, Void, Integer> {

    public static final String PATH_SESSIONS = "/app/chatSessions";

    /** Told when a load is done. */
    public interface OnSubscribeLoadListener {
        void onSubscribeLoaded(int code);
    }

    private final int sessionType;
    private final Subscribe subscribe;
    /**
     * Read only in onPostExecute, so it may be set any time before the task finishes; when it is
     * null the result is dropped.
     */
    private OnSubscribeLoadListener listener;

    public SubscribeLoadTask(int sessionType, Subscribe subscribe) {
        this.sessionType = sessionType;
        this.subscribe = subscribe;
    }

    public void setListener(OnSubscribeLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account == null || subscribe == null) {
            return -1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", account.getAccessToken());
        params.put("subscribeid", subscribe.getId());
        TaskResult result = NetworkClient.getInstance().post(PATH_SESSIONS, params);
        // Sessions are stored only when a NetworkResult carries error code 0; any other result
        // still passes its code to the listener.
        if (result.getErrorCode() == 0 && result instanceof NetworkResult) {
            JSONObject json = ((NetworkResult) result).getResponseResult();
            // A missing body or a missing "list" leaves the loop empty, so nothing is saved and
            // code 0 is still returned.
            JSONArray list = json == null ? null : json.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                MessageSession s = new MessageSession();
                s.setSessionType(sessionType);
                s.setSelfId(o.optString("self"));
                s.setInterlocutorId(o.optString("other"));
                // Joins the subscription id and the interlocutor id without its first character,
                // e.g. subscription 12 and "other" of "u345" give "12_345".
                s.setForeignLocalId(subscribe.getId() + "_" + s.getInterlocutorId().substring(1));
                s.setSessionTitle(o.optString("title"));
                // The explicit null default keeps a missing avatar null instead of the empty
                // string that optString gives otherwise.
                s.setSessionLogo(o.optString("avatar", null));
                s.setLastMessage(o.optString("lastmessage"));
                s.setTime(o.optLong("time"));
                MessageSessionCache.save(account, s);
            }
        }
        return result.getErrorCode();
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.onSubscribeLoaded(code);
        }
    }
}
