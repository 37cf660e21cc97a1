/*
 * Static wrappers that send info, warning and error lines to android.util.Log under the single tag
 * talritro. The private constructor blocks instances, and filtering logcat by that tag shows every
 * line.
 */
package com.whatsapp.util;

/**
 * The app's logger: one tag for every line, handed on to android.util.Log.
 */
public final class Log {
    private static final String TAG = "talritro";

    private Log() {
    }

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void w(String message, Throwable error) {
        android.util.Log.w(TAG, message, error);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void e(String message, Throwable error) {
        android.util.Log.e(TAG, message, error);
    }
}
