package garvoria.core.components;

import java.util.Collections;
import java.util.List;

/**
 * A parsed component: the fields every component type shares, filled by
 * ComponentParsers.parseCommonField.
 */
public class Component {
    public List<Component> children;
    public Float width;
    public Float height;
    public ShadowRenderCallback renderCallback;

    public void finishParsing() {
        children = children == null ? Collections.emptyList() : Collections.unmodifiableList(children);
    }

    public void setRenderCallback(ShadowRenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }
}
