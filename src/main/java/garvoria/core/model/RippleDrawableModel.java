/*
 * A drawable model with a ripple color and two nested drawable models, content and fallback.
 */
package garvoria.core.model;

public class RippleDrawableModel extends DrawableModel {
    public int rippleColor;
    public DrawableModel content;
    public DrawableModel fallback;
}
