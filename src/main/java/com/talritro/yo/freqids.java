package com.talritro.yo;

/**
 * By-name table of frequently used resource ids that yo.getID reads before the resource lookup:
 * a static int field per resource name, lower case. Empty: every name resolves through the resources.
 */
public class freqids {
}
