/*
 * Shows checkable rows bound to the boolean preferences in KEYS and writes each toggle straight
 * back through shp.putBoolean. The static getters let other code read the same flags without
 * opening the screen.
 */
package com.talritro.youbasha.ui.YoSettings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

/**
 * Which received media stay out of the phone's gallery.
 */
public class HideMedia extends Activity {
	/**
	 * Row i of yo_hide_media_labels maps to KEYS[i], so the labels must follow this order.
	 */
	static final String[] KEYS = {"hide_images", "hide_videos", "hide_gifs"};

	public static boolean isHideImages() {
		return shp.getBoolean(KEYS[0]);
	}

	public static boolean isHideVideos() {
		return shp.getBoolean(KEYS[1]);
	}

	public static boolean isHideGIFs() {
		return shp.getBoolean(KEYS[2]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(yo.getString("yo_hide_media"));
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
			getResources().getStringArray(yo.getID("yo_hide_media_labels", "array"))));
		for (int i = 0; i < KEYS.length; i++)
			list.setItemChecked(i, shp.getBoolean(KEYS[i]));
		// ListView updates the checked state before calling this listener, so isItemChecked gives
		// the new value and the stored flag matches the row.
		list.setOnItemClickListener((parent, view, position, id) -> shp.putBoolean(KEYS[position], list.isItemChecked(position)));
		setContentView(list);
	}
}
