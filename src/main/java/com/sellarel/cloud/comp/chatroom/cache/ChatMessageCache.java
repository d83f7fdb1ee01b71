/*
 * Keeps one session's messages in the local message table and in a paging list, and talks to the
 * chat server to send and fetch them. Every server message, fetched or just sent, passes through
 * store, which inserts it once per owner, session and server id. The paging list reads rows back
 * by server id: older pages through loadMore and newer ones through refresh. account and session
 * must be set before setActive, send, refresh or loadMore, since every query and request uses
 * them. Each change of the loaded list ends in changed, which tells the observers and then the one
 * listener.
 */
package com.sellarel.cloud.comp.chatroom.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellarel.base.cache.AbstractPagingListCache;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.chatroom.session.SessionFactory;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.SessionController;
import com.sellarel.framework.task.Progress;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The messages of one chat session: fetched from the chat server into the local store, and read
 * from there page by page (the oldest loaded first). Observers and the listener hear about every
 * change of the loaded messages.
 */
public class ChatMessageCache extends Observable {

    public static final String PATH_SEND = "/app/chatSend";
    public static final String PATH_FETCH = "/app/chatFetch";
    /** checkMessage: nothing to send (ignored without a message). */
    public static final int EMPTY_MESSAGE = 12302;
    /** checkMessage: longer than MAX_LENGTH. */
    public static final int MESSAGE_TOO_LONG = 12303;
    /**
     * Compared with String.length, so a character outside the Basic Multilingual Plane counts as
     * two.
     */
    public static final int MAX_LENGTH = 500;

    /** Told when the loaded messages changed. */
    public interface OnCacheChangeListener {
        void onCacheChanged();
    }

    /**
     * Owner for reads. store writes rows with the signed-in account's id, so the two must match
     * for stored messages to show.
     */
    private Account account;
    private MessageSession session;
    private OnCacheChangeListener listener;
    private final MessageListCache cache = new MessageListCache();

    /**
     * The session's stored messages by server id (a loaded message's id is its server id, so pages
     * follow the server's order whatever order they were stored in).
     */
    private class MessageListCache extends AbstractPagingListCache<Message> {
        @Override
        protected List<Message> queryOlder(Long beforeId, int limit) {
            // With nothing loaded the bound is Long.MAX_VALUE, so the first older page holds the
            // newest limit rows.
            return query("serverid < ?", beforeId == null ? Long.MAX_VALUE : beforeId, "serverid DESC", limit);
        }

        @Override
        protected List<Message> queryNewer(Long afterId) {
            // With nothing loaded the bound is 0, and a limit of 0 means no LIMIT, so every stored
            // row comes back, oldest first.
            return query("serverid > ?", afterId == null ? 0 : afterId, "serverid ASC", 0);
        }

        private List<Message> query(String where, long id, String order, int limit) {
            List<Message> out = new ArrayList<>();
            // The where fragment ends in one placeholder, so the three arguments fill owner,
            // session and the id bound in that order.
            Cursor c = ChatStore.db().query("message", null, "owner = ? AND session = ? AND " + where,
                    new String[]{String.valueOf(account.getId()), session.getSessionKey(), String.valueOf(id)},
                    null, null, order, limit > 0 ? String.valueOf(limit) : null);
            try {
                while (c.moveToNext()) {
                    Message m = new Message();
                    m.setServerId(c.getLong(c.getColumnIndex("serverid")));
                    m.setId(m.getServerId());
                    m.setSessionId(session.getSessionKey());
                    m.setSenderInSession(c.getInt(c.getColumnIndex("insession")) == 1);
                    m.setMessageType(c.getInt(c.getColumnIndex("type")));
                    m.setContent(c.getString(c.getColumnIndex("content")));
                    m.setTime(c.getLong(c.getColumnIndex("time")));
                    out.add(m);
                }
            } finally {
                c.close();
            }
            return out;
        }
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setSession(MessageSession session) {
        this.session = session;
    }

    public Object getCache() {
        return cache;
    }

    public void setListener(OnCacheChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An active cache is registered with the session's controllers, shows the stored messages and
     * fetches new ones at once.
     */
    public void setActive(boolean active) {
        // Stored rows are loaded and shown before the fetch starts, so the screen fills at once
        // and the fetch only adds newer rows. Deactivating keeps the loaded list and the listener.
        if (active) {
            SessionController.getInstance().registerController(this);
            cache.refresh();
            changed();
            refresh(null, null);
        } else {
            SessionController.getInstance().unregisterController(this);
        }
    }

    /** 0 when the text can be sent, EMPTY_MESSAGE or MESSAGE_TOO_LONG otherwise. */
    public static int checkMessage(String text) {
        // Example: null or "  " gives EMPTY_MESSAGE, 501 characters give MESSAGE_TOO_LONG, and 500
        // give 0. The length counts the untrimmed text.
        if (text == null || text.trim().isEmpty()) {
            return EMPTY_MESSAGE;
        }
        return text.length() > MAX_LENGTH ? MESSAGE_TOO_LONG : 0;
    }

    /** Sends a text message in this session; the callback gets onComplete(errcode, the stored Message or errmsg). */
    public void send(Context context, String text, final TaskCallback callback) {
        // The text is not checked here; it is posted as type 0 between the session's two sides.
        post(session.getSelfId(), session.getInterlocutorId(), text, 0, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code == 0) {
                    // On success the new row is read into the list before the caller's callback
                    // runs, so the caller can scroll to it.
                    cache.refresh();
                    changed();
                }
                if (callback != null) {
                    callback.onComplete(code, data);
                }
            }
        });
    }

    /**
     * Sends a message from the account to a party ("u12", "s3"): type 0 text, 1 a shared link's JSON,
     * 2 a picture's address. It is kept in the local store like every message.
     */
    public static void sendMessage(Account account, String interlocutorId, String content, Integer type, TaskCallback callback) {
        // A null type is sent as 0; unlike send, no paging list is reloaded.
        post(selfOf(account), interlocutorId, content, type == null ? 0 : type, callback);
    }

    /** The account's side in a chat: "d<doctor id>". */
    public static String selfOf(Account account) {
        return "d" + account.getDoctorId();
    }

    /**
     * On success the reply is stored first and the callback gets the Message; on failure it gets
     * the reply data unchanged.
     */
    private static void post(final String self, final String other, String content, int type, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", self);
        params.put("to", other);
        params.put("type", type);
        params.put("content", content);
        ContactCacheController.call(PATH_SEND, params, null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // A successful reply is cast to JSONObject. store reads its fields with opt
                // defaults, so a missing field becomes 0 or an empty string.
                Message m = code == 0 ? store(self, other, (JSONObject) data) : null;
                if (callback != null) {
                    callback.onComplete(code, code == 0 ? m : data);
                }
            }
        });
    }

    /** Fetches the messages newer than the stored ones and shows them. */
    public void refresh(Object progress, final TaskCallback callback) {
        // Asks for messages after the largest stored server id; with nothing stored, no after
        // bound is sent.
        fetch("after", storedServerId("MAX"), (Progress) progress, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // Runs whatever the code, so a failed fetch still shows the stored messages.
                cache.refresh();
                changed();
                if (callback != null) {
                    callback.onComplete(code, data);
                }
            }
        });
    }

    /**
     * Shows the next older page: from the local store, or else fetched from the server first. The
     * callback gets onComplete(errcode, the number of messages added).
     */
    public void loadMore(final PullToRefreshListView view, final TaskCallback callback) {
        final int before = cache.size();
        // If the paging list can add a page from stored rows, no request is made.
        if (cache.loadMore()) {
            loaded(view, callback, 0, before);
            return;
        }
        // Nothing is stored for this session, so 0 added is reported without asking the server.
        Long oldest = storedServerId("MIN");
        if (oldest == null) {
            loaded(view, callback, 0, before);
            return;
        }
        // Fetches the page before the oldest stored server id, then loads the page again from the
        // store so the new rows are picked up, whatever the code.
        fetch("before", oldest, null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                cache.loadMore();
                loaded(view, callback, code, before);
            }
        });
    }

    /**
     * Example: 20 messages loaded before and 40 after gives the callback 20. The pull animation is
     * ended before observers are told.
     */
    private void loaded(PullToRefreshListView view, TaskCallback callback, int code, int before) {
        if (view != null) {
            view.onRefreshComplete();
        }
        changed();
        if (callback != null) {
            callback.onComplete(code, cache.size() - before);
        }
    }

    /**
     * fn is pasted into the SQL, so only aggregate names such as MAX and MIN belong here. With no
     * rows the aggregate is NULL, and null comes back.
     */
    private Long storedServerId(String fn) {
        Cursor c = ChatStore.db().rawQuery("SELECT " + fn + "(serverid) FROM message WHERE owner = ? AND session = ?",
                new String[]{String.valueOf(account.getId()), session.getSessionKey()});
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * key names the bound parameter, "after" or "before"; the page size is always sent as the
     * limit.
     */
    private void fetch(final String key, Long serverId, Progress progress, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", session.getSelfId());
        params.put("to", session.getInterlocutorId());
        params.put("limit", AbstractPagingListCache.PAGE_SIZE);
        if (serverId != null) {
            params.put(key, serverId);
        }
        ContactCacheController.call(PATH_FETCH, params, progress, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code == 0) {
                    JSONArray list = ((JSONObject) data).optJSONArray("list");
                    Message last = null;
                    // A missing list leaves last null; otherwise last is the final entry stored.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        last = store(session.getSelfId(), session.getInterlocutorId(), list.optJSONObject(i));
                    }
                    // Only forward fetches update the session row, and only for a session that
                    // belongs to an account; the final list entry is taken as the newest.
                    if (last != null && "after".equals(key) && session.getBelongAccount() != null) {
                        session.setLastMessage(last.getContent());
                        session.setTime(last.getTime());
                        SessionFactory.updateSession(session);
                    }
                }
                callback.onComplete(code, data);
            }
        });
    }

    /** Keeps a server message of the conversation self - other in the local store (once). */
    private static Message store(String self, String other, JSONObject o) {
        // The session key is built from the request's sides, not the reply's: self "d42" and other
        // "u12" give "d42>u12".
        Message m = new Message();
        m.setServerId(o.optLong("id"));
        m.setSessionId(self + ">" + other);
        m.setSenderInSession(self.equals(o.optString("from")));
        m.setMessageType(o.optInt("type"));
        m.setContent(o.optString("content"));
        m.setTime(o.optLong("time"));
        ContentValues v = new ContentValues();
        v.put("owner", currentOwner());
        v.put("session", m.getSessionId());
        v.put("serverid", m.getServerId());
        v.put("sender", o.optString("from"));
        v.put("insession", m.isSenderInSession() ? 1 : 0);
        v.put("type", m.getMessageType());
        v.put("content", m.getContent());
        v.put("time", m.getTime());
        // With the table's UNIQUE (owner, session, serverid), CONFLICT_IGNORE drops a message that
        // is already stored, so refetching adds nothing. The Message is returned either way.
        ChatStore.db().insertWithOnConflict("message", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        return m;
    }

    private static int currentOwner() {
        Account a = AccountProxy.getInstance().getCurrentAccount();
        // With nobody signed in, rows are written with owner 0.
        return a == null ? 0 : a.getId();
    }

    /**
     * Observable only notifies after setChanged, so both calls are needed.
     */
    private void changed() {
        setChanged();
        notifyObservers();
        if (listener != null) {
            listener.onCacheChanged();
        }
    }
}
