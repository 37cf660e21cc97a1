/*
 * Reads the chosen FAB icon colour, white when none is stored.
 */
package com.talritro.youbasha.ui.views;

import android.graphics.Color;

import com.talritro.youbasha.others;

public class FloatingActionButton {
	public static int getFABIconsColor() {
		return others.getColor("ModFabIconColor", Color.WHITE);
	}
}
