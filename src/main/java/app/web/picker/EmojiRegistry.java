/*
 * Builds one shared list of single-emoji strings from inclusive code-point ranges, in table order.
 */
package app.web.picker;

import java.util.ArrayList;
import java.util.List;

public class EmojiRegistry {
    private static final int[][] RANGES = new int[][]{
            {0x1F600, 0x1F64F}, {0x1F90C, 0x1F92F}, {0x1F493, 0x1F49F}, {0x1F44A, 0x1F450},
    };

    public static final EmojiRegistry instance = new EmojiRegistry();

    public final List<String> emojis = new ArrayList<>();

    private EmojiRegistry() {
        for (int[] range : RANGES) {
            // Both bounds are inclusive, so the four ranges give 80, 36, 13 and 7 entries, 136 in
            // all. Every code point here is above 0xFFFF, so toChars returns a surrogate pair for
            // each.
            for (int codePoint = range[0]; codePoint <= range[1]; codePoint++) {
                emojis.add(new String(Character.toChars(codePoint)));
            }
        }
    }
}
