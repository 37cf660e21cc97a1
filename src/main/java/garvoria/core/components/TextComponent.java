/*
 * A text component whose size, style and colour stay raw strings, unlike TextInputComponent's int
 * and float values.
 */
package garvoria.core.components;

public class TextComponent extends Component {
    public String onClick;
    public String textSize;
    public String textStyle;
    public String textColor;
    public String text;
    public Float lineHeightMultiplier;
    public Integer textAlign;
    public String fontFamily;
}
