package com.facebook.yoga;

/**
 * Stand-in for the layout engine's cross-axis alignment (the layout library is not served).
 */
public enum YogaAlign {
    AUTO,
    FLEX_START,
    CENTER,
    FLEX_END,
    STRETCH,
    BASELINE,
    SPACE_BETWEEN,
    SPACE_AROUND
}
