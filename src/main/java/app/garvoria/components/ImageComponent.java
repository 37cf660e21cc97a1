/*
 * A component whose only property of its own is an image URL string.
 */
package app.garvoria.components;

import garvoria.core.components.Component;

public class ImageComponent extends Component {
    public String url;
}
