/*
 * Wraps an SQLiteOpenHelper at version 1 whose onCreate runs the given statements in order; the
 * database file is opened only when one of the getters is first called.
 */
package app.web.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database of the app's that is made by the given statements.
 */
public class DatabaseHelper {
    public final SQLiteOpenHelper helper;

    public DatabaseHelper(Context context, String name, String... create) {
        // With the version fixed at 1, onCreate runs only when the file does not exist yet, so
        // changed statements never reach an existing database.
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : create) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public WritableDatabase getWritableDatabase() {
        // Each call wraps the helper's writable database in a new WritableDatabase.
        return new WritableDatabase(helper.getWritableDatabase());
    }
}
