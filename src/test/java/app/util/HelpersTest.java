/*
 * Checks the parsing, preference and SQL helpers against real input: a real JSON reader, a
 * Robolectric application's preferences and an in-memory SQLite database.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import app.core.config.AppPreferences;
import garvoria.core.json.GarvoriaJsonParser;
import garvoria.core.json.GarvoriaParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Three steps put the reader on the first field's value: the opening brace, the field name,
     * then the value.
     */
    private static GarvoriaJsonParser readerAt(String json) throws IOException {
        GarvoriaJsonParser reader = new GarvoriaJsonParser(json);
        reader.nextToken();
        reader.nextToken();
        reader.nextToken();
        return reader;
    }

    @Test
    public void tokenHelpersReadRealInput() throws IOException {
        // center gives 1, start 8388611 and end 8388613.
        assertEquals(Integer.valueOf(1), Helpers.parseTextAlign(readerAt("{\"a\":\"center\"}")));
        assertEquals(Integer.valueOf(8388611), Helpers.parseTextAlign(readerAt("{\"a\":\"start\"}")));
        assertEquals(Integer.valueOf(8388613), Helpers.parseTextAlign(readerAt("{\"a\":\"end\"}")));
        // readIntToken accepts a numeric string or a hex color string; #ff0000 comes back with
        // full alpha.
        assertEquals(42, Helpers.readIntToken(readerAt("{\"a\":\"42\"}")));
        assertEquals(0xFFFF0000, Helpers.readIntToken(readerAt("{\"a\":\"#ff0000\"}")));
        assertEquals(2.5f, Helpers.readFloatToken(readerAt("{\"a\":2.5}")), 0f);

        GarvoriaJsonParser reader = new GarvoriaJsonParser("{\"app_id\":\"x\",\"b\":1}");
        reader.nextToken();
        reader.nextToken();
        // Two steps leave the reader on the field name, where tokenEquals compares the name and
        // currentValue already gives x.
        assertTrue(Helpers.tokenEquals(reader, "app_id"));
        assertEquals("x", reader.currentValue().asString());
        reader.nextToken();
        // One more step puts the reader on the value x, so the name test fails.
        assertFalse(Helpers.tokenEquals(reader, "app_id"));
    }

    @Test
    public void textAlignRejectsUnknownAndCaseVariants() throws IOException {
        // Names are matched exactly: left is unknown, and Center fails on its case.
        GarvoriaParseException error = assertThrows(GarvoriaParseException.class, () -> Helpers.parseTextAlign(readerAt("{\"a\":\"left\"}")));
        assertEquals("can't parse unknown textAlign: left", error.getMessage());
        assertThrows(GarvoriaParseException.class, () -> Helpers.parseTextAlign(readerAt("{\"a\":\"Center\"}")));
    }

    @Test
    public void onlyTrailingPercentTakesThePercentRoute() throws IOException {
        // Only a trailing % divides by 100, so 50% gives 0.5; 12.5 is read as a plain float, and
        // 5%0 takes the float route and fails to parse.
        assertEquals(0.5f, Helpers.readPercentOrFloat(readerAt("{\"a\":\"50%\"}")), 0f);
        assertEquals(12.5f, Helpers.readPercentOrFloat(readerAt("{\"a\":\"12.5\"}")), 0f);
        assertThrows(NumberFormatException.class, () -> Helpers.readPercentOrFloat(readerAt("{\"a\":\"5%0\"}")));
    }

    @Test
    public void preferenceAndSqlHelpersWriteForReal() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences settings = new AppPreferences(context);
        // The helpers write through to the settings' preferences, which are read back directly.
        Helpers.storeIntSetting(settings, "count", 3);
        Helpers.storeStringSetting(settings, "name", "sam");
        assertEquals(3, settings.preferences.getInt("count", 0));
        Helpers.removePreference(settings, "name");
        assertFalse(settings.preferences.contains("name"));

        // create(null) opens an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The statements run in order: create the table, insert a, update it to ab, then copy it
        // with c appended, which leaves ab and abc in rowid order.
        Helpers.execFourStatements(db, "CREATE TABLE t (v TEXT)", "INSERT INTO t VALUES ('a')",
                "UPDATE t SET v = v || 'b'", "INSERT INTO t SELECT v || 'c' FROM t");
        Cursor cursor = db.rawQuery("SELECT v FROM t ORDER BY rowid", null);
        assertTrue(cursor.moveToNext());
        assertEquals("ab", cursor.getString(0));
        assertTrue(cursor.moveToNext());
        assertEquals("abc", cursor.getString(0));
        cursor.close();
    }
}
