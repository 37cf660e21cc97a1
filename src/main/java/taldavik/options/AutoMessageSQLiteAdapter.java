/*
 * Stores auto-reply rules in a one-table SQLite database, one row per rule. open must run before
 * insert, update or getAll, since the database handle stays null until then, and close releases
 * the helper's connection. insert and update share values, which turns the two chat lists into
 * comma-joined text.
 */
package taldavik.options;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.List;

/**
 * The auto-reply rules: one row a rule, the chat lists kept as comma lists ("none" when empty).
 */
public class AutoMessageSQLiteAdapter {
	public static final String TABLE = "auto_messages";
	/**
	 * Column names that the rule list screen and the reply engine use to read rows by name;
	 * specific and ignored hold comma lists.
	 */
	public static final String ID = "_id", RECEIVED = "received", REPLY = "reply", RECIPIENTS = "recipients",
			DELAY = "delay", PATTERN = "pattern", FLAG = "flag", START = "start_time", END = "end_time",
			SPECIFIC = "specific", IGNORED = "ignored";

	private final Helper helper;
	private SQLiteDatabase db;

	public AutoMessageSQLiteAdapter(Context context) {
		helper = new Helper(context);
	}

	public AutoMessageSQLiteAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/**
	 * Returns the new row id, or -1 when SQLite refuses the row, for example a null reply against
	 * the NOT NULL column.
	 */
	public long insert(String received, String reply, String recipients, String delay, String pattern, int flag,
			String start, String end, List specific, List ignored) {
		return db.insert(TABLE, null, values(received, reply, recipients, delay, pattern, flag, start, end, specific, ignored));
	}

	/**
	 * Rewrites every column of the row with this id and returns how many rows changed, which is 0
	 * for an unknown id.
	 */
	public int update(String received, String reply, String recipients, String delay, String pattern, int flag,
			String start, String end, int id, List specific, List ignored) {
		return db.update(TABLE, values(received, reply, recipients, delay, pattern, flag, start, end, specific, ignored),
				ID + "=?", new String[] {String.valueOf(id)});
	}

	public Cursor getAll() {
		// Every column of every rule, ordered by ascending id.
		return db.query(TABLE, null, null, null, null, null, ID);
	}

	private static ContentValues values(String received, String reply, String recipients, String delay, String pattern,
			int flag, String start, String end, List specific, List ignored) {
		ContentValues values = new ContentValues();
		values.put(RECEIVED, received);
		values.put(REPLY, reply);
		values.put(RECIPIENTS, recipients);
		values.put(DELAY, delay);
		values.put(PATTERN, pattern);
		values.put(FLAG, flag);
		values.put(START, start);
		values.put(END, end);
		// A null or empty list becomes none, and ["a", "b"] becomes a,b, each element written
		// through its toString.
		values.put(SPECIFIC, specific == null || specific.isEmpty() ? "none" : TextUtils.join(",", specific));
		values.put(IGNORED, ignored == null || ignored.isEmpty() ? "none" : TextUtils.join(",", ignored));
		return values;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "auto_message.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps the ids of deleted rows from being reused; reply is the only NOT
			// NULL column.
			db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RECEIVED + " TEXT, "
					+ REPLY + " TEXT NOT NULL, " + RECIPIENTS + " TEXT, " + DELAY + " TEXT, " + PATTERN + " TEXT, "
					+ FLAG + " INTEGER, " + START + " TEXT, " + END + " TEXT, " + SPECIFIC + " TEXT, " + IGNORED + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
