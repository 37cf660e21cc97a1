package app.web.util;

public class Assert {
    public static void notNull(Object value) {
        if (value == null) {
            throw new IllegalStateException("expected a value, got null");
        }
    }
}
