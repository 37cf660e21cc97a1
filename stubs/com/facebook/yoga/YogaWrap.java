package com.facebook.yoga;

/**
 * Stand-in for the layout engine's wrap modes (the layout library is not served).
 */
public enum YogaWrap {
    NO_WRAP,
    WRAP,
    WRAP_REVERSE
}
