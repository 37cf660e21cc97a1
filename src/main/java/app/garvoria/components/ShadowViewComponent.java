/*
 * A component carrying only an onBind string besides the fields it inherits.
 */
package app.garvoria.components;

import garvoria.core.components.Component;

public class ShadowViewComponent extends Component {
    public String onBind;
}
