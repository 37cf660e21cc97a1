package c.a.f;

/**
 * Stand-in for a shrunk library's text helper: the digit cleaner applied to typed phone numbers, and
 * a number read from text, or a default.
 */
public class p {
    public static String f(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            int digit = Character.digit(text.charAt(i), 10);
            if (digit >= 0) {
                digits.append((char) ('0' + digit));
            }
        }
        return digits.toString();
    }

    public static int a(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
