package com.talritro.yo;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.talritro.R;

public class Conversation {
	public static void pageDescColor(View view) {
		int color = PreferenceManager.getDefaultSharedPreferences(view.getContext()).getInt("page_desc_color", 0);
		if (color != 0) {
			((TextView) view.findViewById(R.id.description)).setTextColor(color);
		}
	}
}
