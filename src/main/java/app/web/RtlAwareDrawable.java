/*
 * Wraps a drawable and marks it auto-mirrored so it flips in right-to-left layouts.
 */
package app.web;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class RtlAwareDrawable extends DrawableWrapper {
    public RtlAwareDrawable(Drawable drawable) {
        super(drawable);
        setAutoMirrored(true);
    }
}
