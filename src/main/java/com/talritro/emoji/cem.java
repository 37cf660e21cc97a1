package com.talritro.emoji;

import com.talritro.yo.shp;

/**
 * The mod's emoji set: the one chosen in its settings.
 */
public class cem {
	public static String style = "0";

	public static void initEm() {
		style = shp.getPrefString("emoji_style", "0");
	}
}
