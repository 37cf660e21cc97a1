/*
 * Its TextSpan children field hides Component's children, which finishParsing fills instead.
 */
package garvoria.core.components;

import garvoria.core.model.TextSpan;

import java.util.List;

public class RichTextComponent extends Component {
    public List<TextSpan> children;
    public Integer textAlign;
    public int highlightColor;
    public Float lineHeightMultiplier;
}
