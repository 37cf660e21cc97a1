/*
 * Names the handler an action runs, as a string.
 */
package garvoria.core.model;

public class ActionModel {
    public String handler;
}
