/*
 * Box styling: corner fill and radius, border, clipping, elevation, and background and foreground
 * drawables.
 */
package garvoria.core.model;

public class BoxDecoration {
    public int cornerFillColor;
    public float cornerRadius;
    public float borderWidth;
    public int borderColor;
    public boolean clipping;
    public float elevation;
    public DrawableModel background;
    public DrawableModel foreground;
}
