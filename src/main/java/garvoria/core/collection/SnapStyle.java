/*
 * The two values a CollectionComponent's snapStyle field can hold.
 */
package garvoria.core.collection;

public enum SnapStyle {
    LINEAR,
    PAGER
}
