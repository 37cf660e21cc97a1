/*
 * Static checks that throw at once when a condition fails. The exception type differs by method:
 * notNull, check, checkNotNull and checkTrue throw AssertionError. notNullMsg throws
 * NullPointerException. isTrue, checkState and notMainThread throw IllegalStateException.
 * checkArgument throws IllegalArgumentException. Callers that catch one of these types need to
 * pick the method with care.
 */
package app.web.util;

import android.os.Looper;

public class Assert {
    public static void notNull(Object value) {
        if (value == null) {
            throw new AssertionError("null");
        }
    }

    public static void notNullMsg(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void isTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void notMainThread() {
        // A thread with no Looper has a null myLooper, which differs from the main looper, so such
        // threads pass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }

    public static void check(Object value) {
        if (value == null) {
            throw new AssertionError("null");
        }
    }

    public static void checkTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("false");
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new AssertionError("null");
        }
    }
}
