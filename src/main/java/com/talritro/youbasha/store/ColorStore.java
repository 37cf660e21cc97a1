package com.talritro.youbasha.store;

/**
 * The app theme's own colours, used where no colour was chosen in the mod's settings.
 */
public class ColorStore {
	public static int getActionBarColor() {
		return 0xFF075E54;
	}

	public static int getConsBackColor() {
		return 0xFFFFFFFF;
	}

	public static int getFabColorNormal() {
		return 0xFF25D366;
	}
}
