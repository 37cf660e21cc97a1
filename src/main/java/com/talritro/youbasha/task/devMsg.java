/*
 * Fetches the developer message off the main thread, then shows it once over Homeac back on the
 * main thread. Any exception yields null, and null shows nothing.
 */
package com.talritro.youbasha.task;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

import yoserver.YoServer;

/**
 * Asks the mod's server for the developer's message and shows it once.
 */
public class devMsg extends AsyncTask<Void, Void, YoServer.Message> {
	@Override
	protected YoServer.Message doInBackground(Void... params) {
		try {
			return YoServer.getInstance().developerMessage();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(YoServer.Message message) {
		if (message == null || message.id == shp.getIntPriv("devmsg_id"))
			return;
		// The id is stored before Homeac is checked, so a message that arrives while Homeac is
		// missing or finishing is never shown later.
		shp.setIntPriv("devmsg_id", message.id);
		if (yo.Homeac != null && !yo.Homeac.isFinishing())
			new AlertDialog.Builder(yo.Homeac).setTitle(yo.getString("yo_devmsg_title")).setMessage(message.text)
			.setPositiveButton(android.R.string.ok, null).show();
	}
}
