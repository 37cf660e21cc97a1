package com.facebook.yoga;

/**
 * Stand-in for the layout engine's flex directions (the layout library is not served).
 */
public enum YogaFlexDirection {
    COLUMN,
    COLUMN_REVERSE,
    ROW,
    ROW_REVERSE
}
