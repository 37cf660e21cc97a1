/*
 * Logs a text with a value appended at info level, either joined directly or through a builder the
 * caller extends.
 */
package app.common.log.util;

import com.whatsapp.util.Log;

public class LogHelper {
    public static void logConcat(String text, Object value) {
        Log.i(text + value);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static void appendAndLog(StringBuilder builder, int value) {
        Log.i(builder.append(value).toString());
    }
}
