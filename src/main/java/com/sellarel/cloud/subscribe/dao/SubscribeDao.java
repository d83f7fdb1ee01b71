/*
 * Subscriptions are kept in the "subscribe" table of ChatStore.db(), keyed by owner account id and
 * subscription id. Reads always query the table afresh and build new Subscribe objects with read.
 * save writes with replace-on-conflict and then notifies the single Observable instance's
 * observers, passing the saved Subscribe. snapshot, size and get work on the signed-in account,
 * while save and getSubscribe take the account explicitly.
 */
package com.sellarel.cloud.subscribe.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.chatroom.cache.ChatStore;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The subscriptions the account has chatted with, in the local chat store. The one instance
 * (getInstance()) tells its observers when one is saved, and reads the signed-in account's list.
 */
public class SubscribeDao extends Observable {

    /**
     * Eagerly created singleton. The static save uses it to reach the observers.
     */
    private static final SubscribeDao INSTANCE = new SubscribeDao();

    private SubscribeDao() {
    }

    public static SubscribeDao getInstance() {
        return INSTANCE;
    }

    /** The signed-in account's stored subscriptions, by name. */
    public List<Subscribe> snapshot() {
        // Without a signed-in account, the result is an empty list, never null.
        List<Subscribe> out = new ArrayList<>();
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account == null) {
            return out;
        }
        // The rows are filtered by the owner id as text and sorted by the "name" column.
        Cursor c = ChatStore.db().query("subscribe", null, "owner = ?",
                new String[]{String.valueOf(account.getId())}, null, null, "name");
        try {
            while (c.moveToNext()) {
                out.add(read(c));
            }
        } finally {
            // The cursor is closed even if read throws partway through.
            c.close();
        }
        return out;
    }

    public int size() {
        // Each call runs a full query, so size and get can disagree if the table changes between
        // them.
        return snapshot().size();
    }

    public Subscribe get(int position) {
        // get queries the whole list again. A position at or past the current size throws
        // IndexOutOfBoundsException.
        return snapshot().get(position);
    }

    /**
     * getColumnIndex returns -1 for a missing column, so the table must have all five columns.
     */
    private static Subscribe read(Cursor c) {
        Subscribe s = new Subscribe();
        s.setId(c.getInt(c.getColumnIndex("id")));
        s.setSubscribeName(c.getString(c.getColumnIndex("name")));
        s.setHeadPortrait(c.getString(c.getColumnIndex("logo")));
        s.setSubscribeDescription(c.getString(c.getColumnIndex("description")));
        s.setVerify(c.getString(c.getColumnIndex("verify")));
        return s;
    }

    public static void save(Account account, Subscribe subscribe) {
        ContentValues v = new ContentValues();
        v.put("owner", account.getId());
        v.put("id", subscribe.getId());
        v.put("name", subscribe.getSubscribeName());
        v.put("logo", subscribe.getHeadPortrait());
        v.put("description", subscribe.getSubscribeDescription());
        v.put("verify", subscribe.getVerify());
        // If the insert clashes with a constraint, the old row is replaced instead of the insert
        // failing, so saving the same subscription again updates it.
        ChatStore.db().insertWithOnConflict("subscribe", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set. The flag is cleared again during the notification.
        INSTANCE.setChanged();
        INSTANCE.notifyObservers(subscribe);
    }

    /** The stored subscription, or null. */
    public static Subscribe getSubscribe(Account account, long id) {
        // Both filters are passed as text arguments. Only the first matching row is read.
        Cursor c = ChatStore.db().query("subscribe", null, "owner = ? AND id = ?",
                new String[]{String.valueOf(account.getId()), String.valueOf(id)}, null, null, null);
        try {
            // No matching row gives null, and the cursor is still closed by the finally block.
            if (!c.moveToFirst()) {
                return null;
            }
            return read(c);
        } finally {
            c.close();
        }
    }
}
