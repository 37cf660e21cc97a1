/*
 * A drawable model that is one solid colour int.
 */
package garvoria.core.model;

public class ColorDrawableModel extends DrawableModel {
    public int color;
}
