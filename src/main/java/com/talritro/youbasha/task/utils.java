/*
 * Helpers for the build stamp, for parsing comma lists, for the paths of the two shp preference
 * files, and for storage-permission and video checks.
 */
package com.talritro.youbasha.task;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

import java.io.File;
import java.util.HashSet;

public class utils {
	public static final int buildNo1 = 9, buildNo2 = 7;

	/** The build stamp the mod's private data were set up by (0 on a new install); stamps the current build. */
	public static int vs() {
		// The stamp is read before it is overwritten, so the caller gets the previous build's
		// value, or 0 on a new install.
		int stamp = shp.privPrefs.getInt("yo_vs", 0);
		// buildNo1 * 10 + buildNo2 gives 9 * 10 + 7 = 97; commit writes to disk before returning.
		shp.privPrefs.edit().putInt("yo_vs", buildNo1 * 10 + buildNo2).commit();
		return stamp;
	}

	public static HashSet<String> StringToHashSet(String list) {
		String body = list.trim();
		// Takes both "[a, b]" and "a, b"; items are trimmed and blanks dropped, so "[ a,,b ]"
		// gives {a, b} and "[]" gives an empty set.
		if (body.startsWith("[") && body.endsWith("]"))
			body = body.substring(1, body.length() - 1);
		HashSet<String> set = new HashSet<>();
		for (String item : body.split(",")) {
			if (!item.trim().isEmpty())
				set.add(item.trim());
		}
		return set;
	}

	public static File getShpXML() {
		return new File(yo.datafolder + "shared_prefs/" + shp.PUBLIC + ".xml");
	}

	public static File getShpPrivXML() {
		return new File(yo.datafolder + "shared_prefs/" + shp.PRIVATE + ".xml");
	}

	public static boolean isStorageGranted() {
		return yo.getCtx().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isVideoFile(Uri uri) {
		if (uri == null)
			return false;
		String type = yo.getCtx().getContentResolver().getType(uri);
		// If the resolver knows no type, the type is guessed from the URI's extension; no
		// extension gives null and so false.
		if (type == null)
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
		return type != null && type.startsWith("video/");
	}
}
