/*
 * An AsyncTask that asks the server on a background thread, where any exception becomes a null
 * release. On the UI thread, a newer version opens a dialog with its version and changes. A manual
 * check that fails or finds nothing newer shows a toast instead.
 */
package com.talritro.yo;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talritro.youbasha.task.utils;

import yoserver.YoServer;

/**
 * Update check: asks the mod's server for its latest build and tells the user when it is newer.
 */
public class chup extends AsyncTask<Void, Void, YoServer.Release> {
	private final boolean manual;
	private final Activity activity;

	public chup(boolean manual, Activity activity) {
		this.manual = manual;
		this.activity = activity;
	}

	@Override
	protected YoServer.Release doInBackground(Void... params) {
		try {
			return YoServer.getInstance().latestRelease();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(YoServer.Release release) {
		// A finishing screen gets nothing, since a dialog or toast on it would outlive it.
		if (activity.isFinishing())
			return;
		if (release != null && isNewer(release.version)) {
			new AlertDialog.Builder(activity).setTitle(yo.getString("yo_update_title"))
			.setMessage(release.version + "\n\n" + release.changes)
			.setPositiveButton(android.R.string.ok, null).show();
		} else if (manual) {
			Toast.makeText(activity, yo.getString(release == null ? "yo_update_failed" : "yo_update_none"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Compares only the first two dot-separated numbers with utils.buildNo1 and utils.buildNo2.
	 * Against build 3.4, "3.5" and "4.0" are newer, "3.4.9" is not, and "3" counts as 3.0. A
	 * non-numeric part throws NumberFormatException.
	 */
	static boolean isNewer(String version) {
		String[] parts = version.split("\\.");
		int major = Integer.parseInt(parts[0]);
		int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		return major > utils.buildNo1 || (major == utils.buildNo1 && minor > utils.buildNo2);
	}
}
