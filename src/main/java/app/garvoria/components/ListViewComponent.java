/*
 * A list bound to a JSON data source, naming the item properties used for title, description and
 * image, plus display flags.
 */
package app.garvoria.components;

import garvoria.core.components.Component;

public class ListViewComponent extends Component {
    public String descriptionProperty;
    public String imageProperty;
    public boolean hideDivider;
    public String jsonDataSource;
    public String leftDecoration;
    public String onItemSelected;
    public boolean showTouchFeedback;
    public String titleProperty;
}
