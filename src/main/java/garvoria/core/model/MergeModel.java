/*
 * A plain list of components without a wrapping component.
 */
package garvoria.core.model;

import garvoria.core.components.Component;

import java.util.List;

public class MergeModel {
    public List<Component> children;
}
