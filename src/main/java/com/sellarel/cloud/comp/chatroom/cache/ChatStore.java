/*
 * SQLite helper for "chat.db" at version 1 that creates the message, session and subscribe tables
 * on first open. db() keeps one helper, rebuilds it when the application object differs from the
 * one it holds, and returns a writable database.
 */
package com.sellarel.cloud.comp.chatroom.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellarel.CloudApplication;

/**
 * The app's local chat store (SQLite): messages, sessions and the subscriptions chatted with,
 * each row owned by the signed-in account.
 */
public class ChatStore extends SQLiteOpenHelper {

    private static ChatStore instance;
    private final Context context;

    private ChatStore(Context context) {
        super(context, "chat.db", null, 1);
        this.context = context;
    }

    public static synchronized SQLiteDatabase db() {
        Context app = CloudApplication.getInstance();
        // A new helper is made only when none exists or CloudApplication.getInstance returns a
        // different object; otherwise the same helper and its open database are reused.
        if (instance == null || instance.context != app) {
            instance = new ChatStore(app);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE key is what makes ChatMessageCache.store ignore a message that is already
        // stored.
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, session TEXT,"
                + " serverid INTEGER, sender TEXT, insession INTEGER, type INTEGER, content TEXT, time INTEGER,"
                + " UNIQUE (owner, session, serverid))");
        // One row per owner and pair of sides, which is the triple MessageSessionCache.save
        // updates by.
        db.execSQL("CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, type INTEGER,"
                + " foreignid TEXT, self TEXT, other TEXT, title TEXT, logo TEXT, lastmessage TEXT, time INTEGER,"
                + " UNIQUE (owner, self, other))");
        // Keyed by owner and subscription id, so each account keeps its own copy.
        db.execSQL("CREATE TABLE subscribe (owner INTEGER, id INTEGER, name TEXT, logo TEXT, description TEXT, verify TEXT,"
                + " PRIMARY KEY (owner, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
