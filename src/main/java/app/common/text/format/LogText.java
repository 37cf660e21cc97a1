/*
 * Static helpers that build log lines in a StringBuilder, append a final value and send the result
 * to the log at info, warning or error level; one also stores a boolean preference. A builder from
 * start, startWith or concat can be finished by one of the append-and-log methods.
 */
package app.common.text.format;

import app.core.config.AppPreferences;

import com.whatsapp.util.Log;

/**
 * Builds log lines and logs them.
 */
public class LogText {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startWith(String text, Object value, String more) {
        return new StringBuilder(text).append(value).append(more);
    }

    /**
     * Appends each part in order through appendAll with no separator, so a null part shows as
     * "null".
     */
    public static StringBuilder concat(Object... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    public static StringBuilder appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static void appendCountAndLog(StringBuilder builder, int count) {
        Log.i(builder.append(count).toString());
    }

    /**
     * Logs at warning level.
     */
    public static void appendIntAndLog(StringBuilder builder, int value) {
        Log.w(builder.append(value).toString());
    }

    /**
     * Logs at error level.
     */
    public static void appendBooleanAndLog(StringBuilder builder, boolean value) {
        Log.e(builder.append(value).toString());
    }

    public static void logInfo(String text, Object value) {
        Log.i(text + value);
    }

    public static void logObject(String text, Object value) {
        // Puts one space between text and value, unlike logInfo.
        Log.i(text + " " + value);
    }

    public static void logWarning(String text, Object value) {
        Log.w(text + value);
    }

    public static void logError(String text, Object value) {
        Log.e(text + value);
    }

    public static void logErrorInt(String text, int value) {
        Log.e(text + value);
    }

    public static void logException(String text, Object value, Exception e) {
        Log.e(text + value, e);
    }

    /**
     * apply writes to disk in the background, and the new value can be read back at once.
     */
    public static void putBoolean(AppPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
