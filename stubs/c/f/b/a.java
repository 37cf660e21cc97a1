package c.f.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the shrunk compat context helper: colours and drawables from resources.
 */
public class a {
    public static int a(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable c(Context context, int id) {
        return context.getDrawable(id);
    }
}
