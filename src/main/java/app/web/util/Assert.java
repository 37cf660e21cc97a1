package app.web.util;

public class Assert {
    public static void notNull(Object value) {
        if (value == null) {
            throw new AssertionError("null");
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
