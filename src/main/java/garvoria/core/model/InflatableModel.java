/*
 * Names an inflate callback as a string.
 */
package garvoria.core.model;

public class InflatableModel {
    public String inflateCallback;
}
