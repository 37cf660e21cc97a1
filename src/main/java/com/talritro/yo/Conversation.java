package com.talritro.yo;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.talritro.youbasha.others;

/**
 * The mod's styling of the chat screen: bubble colours and the chosen message entry layout.
 */
public class Conversation {
	public static Drawable styleBubble(boolean outgoing, Drawable bubble) {
		int color = others.getColor(outgoing ? "ModBubbleOutColor" : "ModBubbleInColor", 0);
		if (bubble != null && color != 0)
			bubble.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return bubble;
	}

	public static String whichEntry() {
		return shp.getPrefString("conv_entry", "conversation_entry");
	}
}
