/*
 * A text input field: type, textStyle and textColor are ints and textSize is a float, while
 * textAlign is an Integer that can be null.
 */
package garvoria.core.components;

public class TextInputComponent extends Component {
    public String text;
    public String hint;
    public int type;
    public int maxLength;
    public String onTextChange;
    public Integer textAlign;
    public String numericalMask;
    public String fontFamily;
    public float textSize;
    public int textStyle;
    public int textColor;
}
