/*
 * Reads the system display density once, when the shared instance is created.
 */
package app.web;

import android.content.res.Resources;

public class ScreenInfo {
    public static final ScreenInfo current = new ScreenInfo();

    public final float density = Resources.getSystem().getDisplayMetrics().density;
}
