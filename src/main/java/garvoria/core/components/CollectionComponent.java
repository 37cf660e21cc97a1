/*
 * Parsed settings of a scrolling collection: direction, snapping, float spacings, and handler
 * names for scroll events as strings.
 */
package garvoria.core.components;

import garvoria.core.collection.SnapGravity;
import garvoria.core.collection.SnapStyle;

public class CollectionComponent extends Component {
    public String direction;
    public SnapGravity snap;
    public SnapStyle snapStyle;
    public float itemSpacing;
    public float spacingBefore;
    public float spacingAfter;
    public int scrollCheckDirection;
    public String onScroll;
    public String onScrollSnap;
    public boolean supportsStickyHeaders;
}
