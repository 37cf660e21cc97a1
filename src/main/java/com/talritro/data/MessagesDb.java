/*
 * A SQLiteOpenHelper for the file msgstore.db at schema version 1. It is held as one shared
 * instance bound to the application context. onCreate makes the single messages table on the first
 * open.
 */
package com.talritro.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's message store.
 */
public class MessagesDb extends SQLiteOpenHelper {
    private static MessagesDb instance;

    public static synchronized MessagesDb getInstance(Context context) {
        // The application context is compared rather than the caller's, so every Activity or
        // Service gets the same helper. A new helper is made only when none exists or the
        // application context differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MessagesDb(context.getApplicationContext());
        }
        return instance;
    }

    private final Context context;

    private MessagesDb(Context context) {
        super(context, "msgstore.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // receipt_server_timestamp defaults to -1 and timestamp to 0, so rows inserted without
        // them still satisfy NOT NULL.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT NOT NULL,"
                + " key_from_me INTEGER NOT NULL DEFAULT 0, key_id TEXT NOT NULL, remote_resource TEXT,"
                + " receipt_server_timestamp INTEGER NOT NULL DEFAULT -1, data TEXT, timestamp INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
