/*
 * The four values a CollectionComponent's snap field can hold.
 */
package garvoria.core.collection;

public enum SnapGravity {
    START,
    CENTER,
    END,
    NONE
}
