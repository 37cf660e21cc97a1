package app.web;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * The spinner-style background of a field that opens a picker.
 */
public class SpinnerBackgroundDrawable extends InsetDrawable {
    public SpinnerBackgroundDrawable(Drawable drawable) {
        super(drawable, 0);
    }
}
