/*
 * Runs off the main thread. It reads the duration of StatusVideo's uri and appends one [start,
 * end] pair per 30 s slice to its parts. It then reports the part count, or a load error, through
 * a toast on the UI thread.
 */
package com.talritro.yo;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

/**
 * Splits the picked status video into parts of the status length (30 s).
 */
public class VideoSplitThread extends Thread {
	public static final long PART_MS = 30000;

	private final Activity activity;

	public VideoSplitThread(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StatusVideo video = StatusVideo.getInstance();
		long duration;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(activity, video.getVideoUri());
			// A missing duration makes parseLong throw, and that is handled the same way as an
			// unreadable file.
			duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			activity.runOnUiThread(() -> Toast.makeText(activity, yo.getString("error_load_video"), Toast.LENGTH_SHORT).show());
			return;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
		synchronized (video.parts) {
			// For example, 75000 ms gives [0,30000], [30000,60000] and [60000,75000], while a
			// duration of 0 adds nothing. Parts are appended to any already present; only
			// StatusVideo.setVideoUri clears them.
			for (long start = 0; start < duration; start += PART_MS)
				video.parts.add(new long[]{start, Math.min(start + PART_MS, duration)});
		}
		int count = video.parts.size();
		activity.runOnUiThread(() -> Toast.makeText(activity, yo.getString("status_video_parts", count), Toast.LENGTH_SHORT).show());
	}
}
