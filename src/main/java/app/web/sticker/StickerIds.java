package app.web.sticker;

import android.util.Pair;

public class StickerIds {
    /**
     * A third-party pack id, "publisher name", as (publisher, name); null without a space.
     */
    public static Pair<String, String> split(String id) {
        int space = id.indexOf(' ');
        if (space <= 0 || space == id.length() - 1) {
            return null;
        }
        return Pair.create(id.substring(0, space), id.substring(space + 1));
    }
}
