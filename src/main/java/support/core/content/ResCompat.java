/*
 * Loads a drawable by resource id, and returns null without touching the context for any id of
 * zero or below.
 */
package support.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResCompat {
    public static Drawable getDrawable(Context context, int id) {
        return id > 0 ? context.getDrawable(id) : null;
    }
}
