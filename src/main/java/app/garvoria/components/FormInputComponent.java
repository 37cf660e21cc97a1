/*
 * Settings of a form input field; textAlign is an Integer so it can be left unset, and readOnly is
 * stored as a string.
 */
package app.garvoria.components;

import garvoria.core.components.Component;

public class FormInputComponent extends Component {
    public String text;
    public String hint;
    public int type;
    public int maxLength;
    public String onTextChange;
    public String onClick;
    public Integer textAlign;
    public String numericalMask;
    public String fontFamily;
    public String error;
    public String readOnly;
}
