/*
 * Pairs a state name with a drawable model; the parser test leaves the drawable null when the key
 * is missing.
 */
package garvoria.core.model;

public class StateDrawableItem extends BaseStateItem {
    public String state;
    public DrawableModel drawable;
}
