/*
 * Maps the lock type name stored under "<jid>_locktype" to the screen that handles it, with TYPES
 * and SCREENS as parallel arrays. A null jid means the app lock, keyed "applock".
 * showAvailableLockTypes starts the picked screen with the options bundle.
 */
package com.talritro.youbasha.ui.lockV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

/**
 * Which lock screen guards the app or a chat (hidden chats use the jid "hidech"), once a code is set.
 */
public class LockUtils {
	public static final String APP = "applock";
	static final String[] TYPES = {"pin"};
	static final Class<?>[] SCREENS = {PinLockActivity.class};

	public static Class getAppLockType() {
		return getLockTypeByJID(APP);
	}

	public static Class getLockTypeByJID(String jid) {
		String type = shp.getStringPriv(key(jid) + "_locktype");
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type))
				return SCREENS[i];
		}
		// With no stored type, or one not in TYPES, callers get null.
		return null;
	}

	static String key(String jid) {
		return jid == null ? APP : jid;
	}

	public static void showAvailableLockTypes(Activity activity, LockOptions options) {
		String[] labels = {yo.getString("yo_lock_pin")};
		// The picked index goes straight into SCREENS, so labels must stay in the same order as
		// SCREENS.
		new AlertDialog.Builder(activity).setTitle(yo.getString("yo_lock_choose"))
		.setItems(labels, (dialog, which) -> activity.startActivity(new Intent(activity, SCREENS[which]).putExtra("lockoptions", options.getBundle())))
		.show();
	}
}
