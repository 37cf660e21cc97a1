/*
 * One run of rich text: literal text or a text provider, with size, color, style and click values
 * kept as strings.
 */
package garvoria.core.model;

public class TextSpan {
    public String text;
    public TextProvider textProvider;
    public String textSize;
    public String textColor;
    public String textStyle;
    public String onClick;
}
