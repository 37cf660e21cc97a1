/*
 * Fails fast with an IllegalStateException that carries the given message when a required
 * condition is false.
 */
package app.core.checks;

public final class Conditions {
    private Conditions() {
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
