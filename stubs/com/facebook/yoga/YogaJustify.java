package com.facebook.yoga;

/**
 * Stand-in for the layout engine's main-axis justification (the layout library is not served).
 */
public enum YogaJustify {
    FLEX_START,
    CENTER,
    FLEX_END,
    SPACE_BETWEEN,
    SPACE_AROUND,
    SPACE_EVENLY
}
