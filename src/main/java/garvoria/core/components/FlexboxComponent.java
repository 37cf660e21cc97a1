/*
 * Parsed settings of a flex container, using Yoga's enums for direction, justification, alignment
 * and wrap. It also holds a colour, a decoration, a click handler name, and Float paddings that
 * can be null. parseAlign turns a payload's lower-case, underscore-joined align name into a
 * YogaAlign.
 */
package garvoria.core.components;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaWrap;

import garvoria.core.json.GarvoriaParseException;
import garvoria.core.model.BoxDecoration;

public class FlexboxComponent extends Component {
    public YogaFlexDirection flexDirection;
    public String visibility;
    public YogaJustify justifyContent;
    public YogaAlign alignItems;
    public YogaAlign alignContent;
    public YogaWrap flexWrap;
    public int backgroundColor;
    public BoxDecoration decoration;
    public String onClick;
    public boolean enabled;
    public Float paddingLeft;
    public Float paddingRight;
    public Float paddingTop;
    public Float paddingBottom;

    /**
     * Matching is exact and case-sensitive: "center" gives CENTER, while "Center" or "flex-start"
     * throws GarvoriaParseException; a null name throws NullPointerException from the switch.
     */
    public static YogaAlign parseAlign(String name) throws GarvoriaParseException {
        switch (name) {
            case "auto":
                return YogaAlign.AUTO;
            case "flex_start":
                return YogaAlign.FLEX_START;
            case "center":
                return YogaAlign.CENTER;
            case "flex_end":
                return YogaAlign.FLEX_END;
            case "stretch":
                return YogaAlign.STRETCH;
            case "baseline":
                return YogaAlign.BASELINE;
            case "space_between":
                return YogaAlign.SPACE_BETWEEN;
            case "space_around":
                return YogaAlign.SPACE_AROUND;
            default:
                throw new GarvoriaParseException("unknown flex align " + name);
        }
    }
}
