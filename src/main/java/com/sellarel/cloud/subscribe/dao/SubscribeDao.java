package com.sellarel.cloud.subscribe.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellarel.cloud.comp.chatroom.cache.ChatStore;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

/**
 * The subscriptions the account has chatted with, in the local chat store.
 */
public class SubscribeDao {

    private SubscribeDao() {
    }

    public static void save(Account account, Subscribe subscribe) {
        ContentValues v = new ContentValues();
        v.put("owner", account.getId());
        v.put("id", subscribe.getId());
        v.put("name", subscribe.getSubscribeName());
        v.put("logo", subscribe.getHeadPortrait());
        ChatStore.db().insertWithOnConflict("subscribe", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored subscription, or null. */
    public static Subscribe getSubscribe(Account account, long id) {
        Cursor c = ChatStore.db().query("subscribe", null, "owner = ? AND id = ?",
                new String[]{String.valueOf(account.getId()), String.valueOf(id)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Subscribe s = new Subscribe();
            s.setId(c.getInt(c.getColumnIndex("id")));
            s.setSubscribeName(c.getString(c.getColumnIndex("name")));
            s.setHeadPortrait(c.getString(c.getColumnIndex("logo")));
            return s;
        } finally {
            c.close();
        }
    }
}
