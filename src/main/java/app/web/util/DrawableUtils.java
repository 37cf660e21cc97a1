/*
 * Tints drawables to a single color; the shared instance has no state of its own.
 */
package app.web.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
    private static final DrawableUtils instance = new DrawableUtils();

    public static DrawableUtils getInstance() {
        return instance;
    }

    public static Drawable tint(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the filter does not change other drawables
        // loaded from the same resource.
        Drawable tinted = drawable.mutate();
        // SRC_IN keeps the drawable's shape and alpha and paints every visible pixel in the given
        // color.
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tinted;
    }
}
