/*
 * Holds a table of background colors and a set of font choices, and maps a font index to a
 * Typeface. FONT_STYLES lists the valid indexes into FONT_FAMILIES.
 */
package app.web.status.text.style;

import android.content.Context;
import android.graphics.Typeface;

public class TextStatusStyles {
    public static final int[] BACKGROUND_COLORS = new int[]{
            0xFFBB3385, 0xFF788A25, 0xFFC9B35B, 0xFF950015, 0xFFBB8983, 0xFFE0A800, 0xFFB3A030,
            0xFFA890CC, 0xFF9A6EAC, 0xFFFF8A70, 0xFF2FA866, 0xFFFE6F5E, 0xFF38A0DE, 0xFF55A8E8,
            0xFF695F62, 0xFF859FAF, 0xFF4C9CDC, 0xFF803790, 0xFF5DB0A4, 0xFF123447, 0xFF7090C0,
    };

    public static final int[] FONT_STYLES = new int[]{0, 1, 2, 3, 4};

    private static final String[] FONT_FAMILIES = new String[]{
            "sans-serif", "serif", "casual", "cursive", "sans-serif-condensed",
    };

    public static int getDefaultColor() {
        // The last color in the table is the default.
        return BACKGROUND_COLORS[BACKGROUND_COLORS.length - 1];
    }

    public static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // A result of -1 means the value is not in the array.
        return -1;
    }

    public static Typeface getTypeface(Context context, int fontStyle) {
        // fontStyle indexes FONT_FAMILIES directly, so it must be 0 to 4, and only style 4 is
        // bold.
        return Typeface.create(FONT_FAMILIES[fontStyle], fontStyle == 4 ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static String format(String text) {
        // Any run of three or more newlines shrinks to two, so four newlines in a row become two.
        return text.replaceAll("\n{3,}", "\n\n");
    }
}
