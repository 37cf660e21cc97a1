package d.f.a.a.b;

import android.graphics.Color;

/**
 * Stand-in for a shrunk library's number parsing: ints (or #colours), floats and percentages.
 */
public final class n {
    private n() {
    }

    public static int c(String text) {
        return text.startsWith("#") ? Color.parseColor(text) : Integer.parseInt(text);
    }

    public static Float h(String text) {
        return Float.parseFloat(text.substring(0, text.length() - 1)) / 100f;
    }

    public static float i(String text) {
        return Float.parseFloat(text);
    }
}
