/*
 * Static helpers that read stored settings at call time. The description colour comes from the
 * default shared preferences, bubble tints from others.getColor, and the message entry layout name
 * from shp.
 */
package com.talritro.yo;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.talritro.R;
import com.talritro.youbasha.others;

/**
 * The mod's styling of the chat screens: bubble colours, the chosen message entry layout, page texts.
 */
public class Conversation {
	public static void pageDescColor(View view) {
		int color = PreferenceManager.getDefaultSharedPreferences(view.getContext()).getInt("page_desc_color", 0);
		// A value of 0 means no colour was chosen, so the layout's own colour stays. The view must
		// contain an R.id.description TextView.
		if (color != 0) {
			((TextView) view.findViewById(R.id.description)).setTextColor(color);
		}
	}

	public static Drawable styleBubble(boolean outgoing, Drawable bubble) {
		int color = others.getColor(outgoing ? "ModBubbleOutColor" : "ModBubbleInColor", 0);
		// SRC_ATOP tints only the bubble's drawn pixels. With colour 0 or a null drawable, the
		// bubble is returned unchanged.
		if (bubble != null && color != 0)
			bubble.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return bubble;
	}

	public static String whichEntry() {
		return shp.getPrefString("conv_entry", "conversation_entry");
	}
}
