package com.talritro.yo;

/**
 * By-name table of the style resources (bubbles, ticks) that yo reads before the resource lookup:
 * a static int field per resource name, lower case. No style set is shipped, so the code's own
 * fallbacks apply.
 */
public class ids {
}
