/*
 * Holds one static flag for the whole process; it starts false.
 */
package com.OM7753;

public class GOLD {
	public static boolean openedFromMenu;
}
