package com.talritro.youbasha;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

/**
 * The mod's app state: its data folder, preference stores and whether the device is online.
 */
public class app {
	public static boolean online;

	public static void initApp(Context context) {
		yo.datafolder = context.getApplicationInfo().dataDir + "/";
		shp.init(context);
	}

	public static void checkInternet() {
		online = isInternetActive();
	}

	public static boolean isInternetActive() {
		ConnectivityManager cm = (ConnectivityManager) yo.getCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
