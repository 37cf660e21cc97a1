/*
 * Reads colours the user picked, each stored as an int under a fixed key in shp.prefs. When no
 * colour is stored, it falls back to a ColorStore theme colour or a platform constant. The result
 * paints a view background, the status and navigation bars, or menu icons. init creates the
 * notification channel, only on API 26 and later, where channels exist.
 */
package com.talritro.youbasha;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import com.talritro.yo.shp;
import com.talritro.yo.yo;
import com.talritro.youbasha.store.ColorStore;

/**
 * The mod's colours (a chosen colour, else the theme's) and its notification channel.
 */
public class others {
	public static final String CHANNEL = "yo_hidden";

	public static void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) yo.getCtx().getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel whose id already exists does not add a second one, so repeated
			// init calls leave a single channel.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, yo.pname, yo.Pop_Heds_O(NotificationManager.IMPORTANCE_LOW)));
		}
	}

	public static int getColor(String key, int def) {
		return shp.prefs.getInt(key, def);
	}

	public static void MainBKC(View view) {
		if (view != null)
			view.setBackgroundColor(getColor("ModConBackColor", ColorStore.getConsBackColor()));
	}

	public static void setStatusNavBar(Activity activity) {
		activity.getWindow().setStatusBarColor(getColor("ModStatusBarColor", ColorStore.getActionBarColor()));
		activity.getWindow().setNavigationBarColor(getColor("ModNavBarColor", Color.BLACK));
	}

	public static void menuItemColor(MenuItem item) {
		Drawable icon = item.getIcon();
		// SRC_IN keeps the icon's alpha shape and replaces its colours with the chosen one.
		if (icon != null)
			icon.setColorFilter(getColor("ModMenuIconColor", Color.WHITE), PorterDuff.Mode.SRC_IN);
	}
}
