/*
 * A code entry field's text, error state, change string, alignment that may be unset, and maximum
 * length.
 */
package app.garvoria.components;

import garvoria.core.components.Component;

public class CodeInputComponent extends Component {
    public String text;
    public String errorState;
    public String onTextChange;
    public Integer textAlign;
    public int maxLength;
}
