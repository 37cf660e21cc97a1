/*
 * Gathers small stateless static helpers that callers use in place of repeated expressions:
 * arithmetic combinations, string and StringBuilder concatenation, log calls, preference writes,
 * list and map updates, and readers for the current token of a JSON reader. No fields exist, so
 * each method works only on its arguments and the objects passed in. Many methods take a caller's
 * StringBuilder, append to it, and then log or return its whole text, so earlier contents become
 * part of the result and the builder stays changed. The token readers read the current value
 * without advancing the reader; tokenEquals is the one that advances it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;

import androidx.recyclerview.widget.RecyclerView;

import app.core.checks.Conditions;
import app.core.config.AppPreferences;
import app.core.data.StringPair;
import app.core.io.CloseHelper;
import app.core.prefs.SharedStore;
import app.core.settings.store.SettingsStore;
import app.core.stats.LongTarget;

import com.talritro.jobqueue.job.SendE2EMessageJob;
import com.whatsapp.util.Log;

import d.c.a.m;
import d.f.a.a.b.n;

import f.d.a.a.d;

import garvoria.core.json.GarvoriaJsonParser;
import garvoria.core.json.GarvoriaParseException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParser;

public class Helpers {
    /**
     * All three factors are multiplied before adding, so a=2, b=3, c=4, add=1 gives 25.
     */
    public static double multiplyAddDouble(double a, double b, double c, double add) {
        return a * b * c + add;
    }

    /**
     * The difference is taken first, then scaled and offset: a=5, b=3, c=2, add=1 gives 5.
     */
    public static float scaledOffsetFloat(float a, float b, float c, float add) {
        return (a - b) * c + add;
    }

    /**
     * The height is multiplied before dividing, so height 10, a=3, b=2, add=1 gives 16. A b of
     * zero yields an infinite or NaN float, not an exception.
     */
    public static float rectHeightRatio(RectF rect, float a, float b, float add) {
        return rect.height() * a / b + add;
    }

    /**
     * int addition wraps on overflow without error.
     */
    public static int sumInts(int a, int b, int c, int add) {
        return a + b + c + add;
    }

    // Sum of the three values rotated left by n bits, plus add.
    public static int rotateHashInt(int a, int b, int c, d unused, int n, int add) {
        // The sum wraps on overflow before rotating. Java masks shift counts to five bits, so n of
        // 0 returns the sum unchanged, because the right shift by 32 acts as a shift by 0.
        // Example: sum 0x80000001, n=1 gives 3.
        int hash = a + b + c;
        return (hash << n | hash >>> (32 - n)) + add;
    }

    /**
     * String.valueOf turns null into the text null, so a null value with add=0 gives 4 instead of
     * throwing.
     */
    public static int lengthOfStringOf(Object value, int add) {
        return String.valueOf(value).length() + add;
    }

    public static int attributeOrdinal(Attributes attributes, int index) {
        // The attribute's local name, not its qualified name, is the lookup key, and index must
        // lie within the attribute list.
        return m.f.a(attributes.getLocalName(index)).ordinal();
    }

    public static long elapsedTimeOffset(long start, long add) {
        // Wall-clock time is used, so a clock change between start and now shifts the result.
        // Example: start 1000 ms ago, add 50, gives 1050.
        return System.currentTimeMillis() - start + add;
    }

    public static long sumLongs(long a, long b, long c, long d, long e, long f, long g, long h, long i, long j) {
        return a + b + c + d + e + f + g + h + i + j;
    }

    /**
     * putExtra returns the same Intent, so the explicit intent for cls comes back carrying the
     * single int extra.
     */
    public static Intent newIntentWithExtra(Context context, Class<?> cls, String name, int value) {
        return new Intent(context, cls).putExtra(name, value);
    }

    public static Bundle bundleWithInt(String name, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(name, value);
        return bundle;
    }

    public static AlphaAnimation fadeAnimation(float from, float to, long duration) {
        // Only the duration is set, so fill-after stays off and the view returns to its own alpha
        // when the animation ends.
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        return animation;
    }

    public static Character putCharMapping(char value, HashMap map, Object key, char retval) {
        // The char is boxed to a Character and replaces any value already stored under key; retval
        // is returned unrelated to the map.
        map.put(key, value);
        return retval;
    }

    public static Float readPercentOrFloat(GarvoriaJsonParser reader) throws IOException {
        // Reads the current value as text without advancing. A token ending in a percent sign goes
        // to one parser with the sign still attached; any other token goes to the parser
        // readFloatToken uses.
        String token = reader.currentValue().asString();
        if (token.endsWith("%")) {
            return n.h(token);
        }
        return n.i(token);
    }

    public static Long addLongs(Long a, long b) {
        // Unboxing a throws NullPointerException when it is null.
        return a + b;
    }

    // Drains and logs all pending GL errors, then returns an exception with the given message.
    public static RuntimeException checkGlError(String tag, String message) {
        int error;
        // glGetError returns one queued flag per call, so the loop repeats until GL_NO_ERROR. The
        // exception is returned, not thrown, leaving the throw to the caller.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag + ": glError " + error);
        }
        return new RuntimeException(message);
    }

    public static String appendRecyclerViewText(RecyclerView view, StringBuilder builder) {
        // The caller's builder stays changed, and the returned text includes whatever it already
        // held.
        builder.append(view.m());
        return builder.toString();
    }

    public static String appendJobText(SendE2EMessageJob job, StringBuilder builder) {
        builder.append(job.describe());
        return builder.toString();
    }

    public static String concatMixed(String a, int b, String c, int d) {
        // Concatenation prints ints in decimal and null as null, so ("a", 1, null, 2) gives
        // a1null2.
        return a + b + c + d;
    }

    public static String concatObject(String a, Object b) {
        return a + b;
    }

    public static String concatObjectSandwich(String a, Object b, String c) {
        return a + b + c;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String appendIntAndString(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendPackagePrefix(StringBuilder builder, String suffix) {
        // No separator is added between the fixed literal and suffix, so a suffix that needs a
        // leading dot must include it.
        builder.append("com.talritro");
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendThree(StringBuilder builder, String a, String b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    public static String appendParserName(XmlPullParser parser, StringBuilder builder) {
        builder.append(parser.getName());
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        // The parser is only read, not advanced, and its position text comes before suffix.
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilderOf(String text) {
        // append renders a null String as null, so newBuilderOf(null) holds four characters.
        return new StringBuilder().append(text);
    }

    public static StringBuilder builderOfIntText(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder builderOfMixed(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder builderOfLong(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder builderOfObjects(String a, Object b, String c, Object d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder builderOfStrings(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static ArrayList putAndNewList(int key, Map map, Object value, int capacity, Object item) {
        // The int key is autoboxed to Integer, so later lookups must use an Integer. Only item
        // goes into the new list; a negative capacity throws IllegalArgumentException.
        map.put(key, value);
        ArrayList list = new ArrayList(capacity);
        list.add(item);
        return list;
    }

    public static ArrayList addAndPut(ArrayList list, Object item, int key, Map map, Object value, int capacity) {
        // The list passed in and the map are updated first; the returned list is a new, empty one.
        list.add(item);
        map.put(key, value);
        return new ArrayList(capacity);
    }

    public static void setScaledTotal(long a, long b, long multiplier, LongTarget target) {
        // Adds before multiplying: a=2, b=3, multiplier=10 stores 50; long overflow wraps.
        target.setValue((a + b) * multiplier);
    }

    public static void readDisplaySize(Activity activity, Point point) {
        // Fills the caller's Point in place rather than returning a size.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
    }

    public static void startActivityOf(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void execFourStatements(SQLiteDatabase db, String a, String b, String c, String d) {
        // Statements run in argument order as separate calls; if one throws, later ones never run
        // and earlier ones stay applied unless the caller opened a transaction.
        db.execSQL(a);
        db.execSQL(b);
        db.execSQL(c);
        db.execSQL(d);
    }

    public static void setTwoVisibilities(c.a.a.m activity, int firstId, int firstVisibility, int secondId, int secondVisibility) {
        // The first view changes before the second is looked up, so a failure on the second leaves
        // the first change in place.
        activity.findViewById(firstId).setVisibility(firstVisibility);
        activity.findViewById(secondId).setVisibility(secondVisibility);
    }

    public static void removePreference(SharedStore preferences, String key) {
        // These store helpers each open a fresh editor for a single key, so several calls make
        // separate writes rather than one batch.
        preferences.edit().remove(key).apply();
    }

    public static void storeLongPref(SettingsStore preferences, String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static void storeIntSetting(AppPreferences settings, String key, int value) {
        settings.edit().putInt(key, value).apply();
    }

    public static void storeLongSetting(AppPreferences settings, String key, long value) {
        settings.edit().putLong(key, value).apply();
    }

    public static void storeStringSetting(AppPreferences settings, String key, String value) {
        settings.edit().putString(key, value).apply();
    }

    public static void storeBooleanSetting(AppPreferences settings, String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }

    public static void closeAllQuietly(Closeable first, Closeable second, Closeable third, Closeable fourth, Closeable fifth) {
        // Each argument gets its own closeQuietly call, in order from first to fifth.
        CloseHelper.closeQuietly(first);
        CloseHelper.closeQuietly(second);
        CloseHelper.closeQuietly(third);
        CloseHelper.closeQuietly(fourth);
        CloseHelper.closeQuietly(fifth);
    }

    public static void logErrorAbsolutePath(File file, StringBuilder builder) {
        // The path is appended to the caller's builder, which keeps it after the error is logged.
        builder.append(file.getAbsolutePath());
        Log.e(builder.toString());
    }

    public static void logInfoLong(String prefix, long value) {
        Log.i(prefix + value);
    }

    public static void logInfoFour(String a, Object b, String c, Object d) {
        Log.i(a + b + c + d);
    }

    public static void logErrorWithThrowable(String tag, Object value, Throwable error) {
        // The message is concatenated before the call, so a null value shows as null; the
        // throwable is passed separately.
        Log.e(tag + value, error);
    }

    public static void logErrorStringThrowable(String a, String b, Throwable error) {
        Log.e(a + b, error);
    }

    public static void addDbEntry(String jid, String status, ArrayList list) {
        // Each pair holds jid first and status second; addTwoDbEntries keeps its first pair ahead
        // of the second in the list.
        list.add(new StringPair(jid, status));
    }

    public static void addDbEntryToList(String jid, String status, List list) {
        list.add(new StringPair(jid, status));
    }

    public static void addTwoDbEntries(String firstJid, String firstStatus, List list, String secondJid, String secondStatus) {
        list.add(new StringPair(firstJid, firstStatus));
        list.add(new StringPair(secondJid, secondStatus));
    }

    public static void logInfoBoolean(String prefix, boolean value) {
        Log.i(prefix + value);
    }

    public static void logErrorWithTag(StringBuilder builder, char delimiter, String text, String tag) {
        // Logs through the platform logger with an explicit tag. The append(char) overload adds
        // the delimiter as a character, not as its numeric code.
        builder.append(delimiter);
        builder.append(text);
        android.util.Log.e(tag, builder.toString());
    }

    public static void logInfoBuilderInt(StringBuilder builder, int value) {
        builder.append(value);
        Log.i(builder.toString());
    }

    public static void appendFourParts(StringBuilder builder, int a, String b, int c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    public static void logInfoBuilderLong(StringBuilder builder, long value) {
        builder.append(value);
        Log.i(builder.toString());
    }

    public static void logErrorBuilderObject(StringBuilder builder, Object value) {
        builder.append(value);
        Log.e(builder.toString());
    }

    public static void logBuilderWithFlag(StringBuilder builder, Object value, boolean flag) {
        // The message is built and the builder changed before the check runs, whatever flag holds.
        builder.append(value);
        Conditions.check(flag, builder.toString());
    }

    public static void appendStringCharString(StringBuilder builder, String a, char delimiter, String b) {
        builder.append(a);
        builder.append(delimiter);
        builder.append(b);
    }

    public static void appendFourStrings(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    public static void logWarnBuilderThrowable(StringBuilder builder, String a, String b, Throwable error) {
        builder.append(a);
        builder.append(b);
        // The throwable goes to the logger beside the message, not into the builder text.
        Log.w(builder.toString(), error);
    }

    public static void logInfoBuilderBoolean(StringBuilder builder, boolean value) {
        builder.append(value);
        Log.i(builder.toString());
    }

    public static boolean tokenEquals(GarvoriaJsonParser reader, String expected) throws IOException {
        // The name is captured before moving on, so the reader advances whether or not it matches.
        // A null name gives false, but a null expected throws NullPointerException.
        String token = reader.currentName();
        reader.nextToken();
        return expected.equals(token);
    }

    public static float subtractScaledFloat(float a, float b, float c, float d) {
        // Example: a=5, b=3, c=2, d=10 gives 6.
        return d - (a - b) * c;
    }

    public static float rectWidthRatio(RectF rect, float a, float b, float add) {
        // Same shape as rectHeightRatio, using the width.
        return rect.width() * a / b + add;
    }

    public static Integer parseTextAlign(GarvoriaJsonParser reader) throws IOException {
        // Reads the current value without advancing; matching is case-sensitive, so Center is
        // rejected.
        String token = reader.currentValue().asString();
        // 65535 is the largest char value and matches none of the indexes 0 to 2 tested below, so
        // it marks that no word matched.
        char c = 65535;
        // Each label is the hashCode of the literal tested inside it; equals is still needed
        // because different strings can share a hash.
        switch (token.hashCode()) {
            case -1364013995:
                if (token.equals("center")) {
                    c = 0;
                    break;
                }
                break;
            case 100571:
                if (token.equals("end")) {
                    c = 2;
                    break;
                }
                break;
            case 109757538:
                if (token.equals("start")) {
                    c = 1;
                    break;
                }
                break;
        }
        // Anything else falls through to the throw.
        if (c == 0) {
            // Centers horizontally only, leaving vertical placement alone.
            return Gravity.CENTER_HORIZONTAL;
        }
        if (c == 1) {
            // START and END follow layout direction: start is the left side in left-to-right text
            // and the right side in right-to-left text.
            return Gravity.START;
        }
        if (c == 2) {
            return Gravity.END;
        }
        // The unmatched token is appended to the message so the failure shows what was read.
        throw new GarvoriaParseException(concatStrings("can't parse unknown textAlign: ", token));
    }

    public static String concatStringInt(String a, int b) {
        return a + b;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static StringBuilder builderOfObjectSandwich(String a, Object b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder builderOfThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static void logInfoAbsolutePath(File file, StringBuilder builder) {
        builder.append(file.getAbsolutePath());
        Log.i(builder.toString());
    }

    public static void logWarnIntText(String prefix, int value, String tag) {
        // The tag is the last parameter here but the first argument to the platform logger.
        android.util.Log.w(tag, prefix + value);
    }

    public static void logInfoMixed(String a, int b, String c, int d) {
        Log.i(a + b + c + d);
    }

    public static void logErrorObject(String prefix, Object value) {
        Log.e(prefix + value);
    }

    public static void logWarnBuilderInt(StringBuilder builder, int value) {
        builder.append(value);
        Log.w(builder.toString());
    }

    public static void logInfoBuilderObject(StringBuilder builder, Object value) {
        builder.append(value);
        Log.i(builder.toString());
    }

    public static void logErrorBuilderString(StringBuilder builder, String text) {
        builder.append(text);
        Log.e(builder.toString());
    }

    public static void logErrorBuilderTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        Log.e(builder.toString());
    }

    public static float readFloatToken(GarvoriaJsonParser reader) throws IOException {
        // Uses the same non-percent parser as readPercentOrFloat but returns a primitive float.
        return n.i(reader.currentValue().asString());
    }

    public static StringBuilder builderOfTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static void logErrorStringInt(String prefix, int value) {
        Log.e(prefix + value);
    }

    public static void logInfoStringObject(String prefix, Object value) {
        Log.i(prefix + value);
    }

    public static void logVerboseWithTag(String text, Object value, String tag) {
        // Uses the platform verbose level with an explicit tag, unlike the app logger calls around
        // it.
        android.util.Log.v(tag, text + value);
    }

    public static void logWarnWithTag(String text, String value, String tag) {
        android.util.Log.w(tag, text + value);
    }

    public static void logWarnBuilderObject(StringBuilder builder, Object value) {
        builder.append(value);
        Log.w(builder.toString());
    }

    public static void logInfoBuilderString(StringBuilder builder, String text) {
        builder.append(text);
        Log.i(builder.toString());
    }

    public static void logInfoBuilderTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        Log.i(builder.toString());
    }

    public static int readIntToken(GarvoriaJsonParser reader) throws IOException {
        // Passes the current value's text to an integer parser; the reader stays on the same
        // token.
        return n.c(reader.currentValue().asString());
    }

    public static void logInfoStringInt(String prefix, int value) {
        Log.i(prefix + value);
    }

    public static void logWarnStringObject(String prefix, Object value) {
        Log.w(prefix + value);
    }

    public static void logErrorTwoStrings(String a, String b) {
        Log.e(a + b);
    }

    public static void logWarnBuilderTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        Log.w(builder.toString());
    }

    public static void logWarnStringInt(String prefix, int value) {
        // These closing helpers pass one concatenated message to the app logger at the named
        // level, with no separate tag.
        Log.w(prefix + value);
    }

    public static void logInfoTwoStrings(String a, String b) {
        Log.i(a + b);
    }

    public static void logWarnTwoStrings(String a, String b) {
        Log.w(a + b);
    }
}
