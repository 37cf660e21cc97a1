/*
 * Wraps an SQLiteDatabase that callers use for writes, passing each call straight through to it.
 * Callers bracket their writes with beginTransaction and endTransaction, and inTransaction tells
 * whether a transaction is open on the current connection.
 */
package app.web.store.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * A database open for writing.
 */
public class WritableDatabase {
    public final SQLiteDatabase database;

    public WritableDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public boolean inTransaction() {
        return database.inTransaction();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Returns the number of rows removed.
     */
    public int delete(String table, String where, String[] args) {
        return database.delete(table, where, args);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }
}
