/*
 * Parses the private calls_blocked string, a bracketed comma list that defaults to "[]", and shows
 * it as a read-only list; with nothing stored the list is empty. The order follows HashSet
 * iteration rather than storage order, and duplicates collapse.
 */
package com.talritro.youbasha.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talritro.yo.shp;
import com.talritro.yo.yo;
import com.talritro.youbasha.task.utils;

import java.util.ArrayList;

/**
 * Who can call: the chats whose calls are refused, kept in the mod's private preferences.
 */
public class CallsPrivacy extends Activity {
	public static ArrayList<String> getActiveList() {
		return new ArrayList<>(utils.StringToHashSet(shp.getStringPriv("calls_blocked", "[]")));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(yo.getString("whocancall"));
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getActiveList()));
		setContentView(list);
	}
}
