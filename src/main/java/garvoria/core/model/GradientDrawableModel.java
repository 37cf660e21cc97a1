/*
 * A three-colour gradient drawable model laid along a GradientDrawable orientation.
 */
package garvoria.core.model;

import android.graphics.drawable.GradientDrawable;

public class GradientDrawableModel extends DrawableModel {
    public int beginColor;
    public int middleColor;
    public int endColor;
    public GradientDrawable.Orientation orientation;
}
