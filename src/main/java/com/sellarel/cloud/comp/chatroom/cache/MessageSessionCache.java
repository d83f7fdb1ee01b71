/*
 * Static helpers over the session table: they list sessions by a where clause, save a session
 * keyed by owner and its two sides, and delete a session together with its messages.
 */
package com.sellarel.cloud.comp.chatroom.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's chat sessions in the local store, newest first.
 */
public class MessageSessionCache {

    private MessageSessionCache() {
    }

    /** The conversations spoken for the subscription (type 4098). */
    public static List<MessageSession> getSessions(Account account, Subscribe subscribe) {
        // The self side is "s" plus the subscription id, so subscription 3 lists only sessions
        // whose self is "s3".
        return query("owner = ? AND type = 4098 AND self = ?", String.valueOf(account.getId()), "s" + subscribe.getId());
    }

    private static List<MessageSession> query(String where, String... args) {
        List<MessageSession> out = new ArrayList<>();
        // Newest time comes first; among equal times, the later-inserted row comes first.
        Cursor c = ChatStore.db().query("session", null, where, args, null, null, "time DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                MessageSession s = new MessageSession();
                s.setId(c.getLong(c.getColumnIndex("_id")));
                s.setSessionType(c.getInt(c.getColumnIndex("type")));
                s.setForeignLocalId(c.getString(c.getColumnIndex("foreignid")));
                s.setSelfId(c.getString(c.getColumnIndex("self")));
                s.setInterlocutorId(c.getString(c.getColumnIndex("other")));
                s.setSessionTitle(c.getString(c.getColumnIndex("title")));
                s.setSessionLogo(c.getString(c.getColumnIndex("logo")));
                s.setLastMessage(c.getString(c.getColumnIndex("lastmessage")));
                s.setTime(c.getLong(c.getColumnIndex("time")));
                out.add(s);
            }
        } finally {
            c.close();
        }
        return out;
    }

    /** Stores the session (the same two sides replace the stored one) and gives it its row id. */
    public static void save(Account account, MessageSession session) {
        ContentValues v = new ContentValues();
        // Every column is written, so a null field in the session overwrites the stored value on
        // update.
        v.put("owner", account.getId());
        v.put("type", session.getSessionType());
        v.put("foreignid", session.getForeignLocalId());
        v.put("self", session.getSelfId());
        v.put("other", session.getInterlocutorId());
        v.put("title", session.getSessionTitle());
        v.put("logo", session.getSessionLogo());
        v.put("lastmessage", session.getLastMessage());
        v.put("time", session.getTime());
        SQLiteDatabase db = ChatStore.db();
        String[] args = {String.valueOf(account.getId()), session.getSelfId(), session.getInterlocutorId()};
        // Update first: a row with the same owner, self and other is overwritten, and only when
        // none matched is a new row inserted.
        if (db.update("session", v, "owner = ? AND self = ? AND other = ?", args) == 0) {
            session.setId(db.insert("session", null, v));
        } else {
            // update returns only a row count, so the id is read back by the same triple.
            session.setId(DatabaseUtils.longForQuery(db, "SELECT _id FROM session WHERE owner = ? AND self = ? AND other = ?", args));
        }
    }

    /** Removes the session and its messages from the local store. */
    public static void delete(Account account, MessageSession session) {
        SQLiteDatabase db = ChatStore.db();
        String owner = String.valueOf(account.getId());
        // The session row is matched by its two sides and the messages by the session key, so both
        // must name the same conversation.
        db.delete("session", "owner = ? AND self = ? AND other = ?", new String[]{owner, session.getSelfId(), session.getInterlocutorId()});
        db.delete("message", "owner = ? AND session = ?", new String[]{owner, session.getSessionKey()});
    }
}
