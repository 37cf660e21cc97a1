package com.talritro.yo;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The video picked for status and the parts it is split into (start and end, in ms).
 */
public class StatusVideo {
	private static final StatusVideo instance = new StatusVideo();

	private Uri videoUri;
	public final ArrayList<long[]> parts = new ArrayList<>();

	public static StatusVideo getInstance() {
		return instance;
	}

	public void setVideoUri(Uri uri) {
		videoUri = uri;
		parts.clear();
	}

	public Uri getVideoUri() {
		return videoUri;
	}
}
