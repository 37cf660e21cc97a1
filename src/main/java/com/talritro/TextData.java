/*
 * A plain holder of a background colour, a text colour and a font style, with no behaviour.
 */
package com.talritro;

public class TextData {
    public int backgroundColor;
    public int textColor;
    public int fontStyle;
}
