/*
 * A single shared static map from string keys to objects, null until something assigns it.
 */
package com.talritro.yo;

import java.util.HashMap;

public class YoCache {
	public static HashMap<String, Object> entries;
}
