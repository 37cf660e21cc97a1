/*
 * A drawable model made of a list of state items, kept in payload order.
 */
package garvoria.core.model;

import java.util.List;

public class StateDrawableModel extends DrawableModel {
    public List<StateDrawableItem> stateItems;
}
