/*
 * Shows a checklist over the private store: each of the fourteen KEYS is read with
 * shp.getBooleanPriv to set its row, and written back with shp.setBooleanPriv on every tap.
 */
package com.talritro.youbasha.ui.YoSettings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

/**
 * The mod's privacy switches, per chat type, kept in its private preferences.
 */
public class SecPrivacy extends Activity {
	/**
	 * Row i of yo_privacy_labels maps to KEYS[i]; other code reads these flags by the same
	 * strings, so renaming a key loses its saved value.
	 */
	public static final String[] KEYS = {"yoHideReadC", "yoHideReadG", "yoHideReceiptC", "yoHideReceiptG",
		"yoHideComposeC", "yoHideComposeG", "yoHideRecordC", "yoHideRecordG", "yoHidePlayC", "yoHidePlayG",
		"yoHideStatView", "yoHideSeen", "always_online", "yoBlueOnReply"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(yo.getString("gb_privacy"));
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
			getResources().getStringArray(yo.getID("yo_privacy_labels", "array"))));
		for (int i = 0; i < KEYS.length; i++)
			list.setItemChecked(i, shp.getBooleanPriv(KEYS[i]));
		// Each tap is saved at once; there is no separate save step.
		list.setOnItemClickListener((parent, view, position, id) -> shp.setBooleanPriv(KEYS[position], list.isItemChecked(position)));
		setContentView(list);
	}
}
