package c.a.f;

/**
 * Stand-in for a shrunk library's text helper: a number read from text, or a default.
 */
public class p {
    public static int a(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
