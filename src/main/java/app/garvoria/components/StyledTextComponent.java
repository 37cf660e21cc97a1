/*
 * Text styling settings plus a list of TextSpan children; this field hides the children field
 * inherited from Component.
 */
package app.garvoria.components;

import garvoria.core.components.Component;
import garvoria.core.model.TextSpan;

import java.util.List;

public class StyledTextComponent extends Component {
    public List<TextSpan> children;
    public Integer textAlign;
    public String textSize;
    public String textStyle;
    public String textColor;
    public int highlightColor;
    public String text;
}
