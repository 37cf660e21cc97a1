/*
 * Lists the mod's three settings pages by label and opens the one tapped. The label array and
 * PAGES must stay in the same order, since the tapped position indexes PAGES directly.
 */
package com.talritro.youbasha.ui.YoSettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritro.yo.yo;
import com.talritro.youbasha.ui.activity.CallsPrivacy;

/**
 * The mod's settings: its pages.
 */
public class AllSettings extends Activity {
	static final Class<?>[] PAGES = {SecPrivacy.class, HideMedia.class, CallsPrivacy.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(yo.getString("na_YoMods"));
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
			new String[]{yo.getString("gb_privacy"), yo.getString("yo_hide_media"), yo.getString("whocancall")}));
		// Position 0 opens SecPrivacy, 1 HideMedia and 2 CallsPrivacy.
		list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, PAGES[position])));
		setContentView(list);
	}
}
