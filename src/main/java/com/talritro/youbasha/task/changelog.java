package com.talritro.youbasha.task;

import android.app.Activity;
import android.app.AlertDialog;

import com.talritro.yo.yo;

/**
 * Shows what changed in this build, once after an update.
 */
public class changelog {
	public changelog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(yo.getString("yo_changelog_title"))
		.setMessage(yo.getString("yo_changelog"))
		.setPositiveButton(android.R.string.ok, null).show();
	}
}
