/*
 * init opens the four preference files once and keeps them, plus two long-lived editors, in static
 * fields; settingsPrefs is the same object as prefs. load calls init with yo.getCtx, then reads
 * the chosen font name and loads its file. Every getter and setter assumes init has run, since the
 * fields start null. Public-settings accessors use prefs and the Priv ones use privPrefs, and each
 * put commits before returning.
 */
package com.talritro.yo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import java.io.File;

/**
 * The mod's preference stores: its public settings, its private state, the server properties the app
 * reads, and the app's main preferences.
 */
public class shp {
	/**
	 * MAIN is named yo.mpack followed by "_preferences".
	 */
	public static final String PUBLIC = "yo", PRIVATE = "yo_priv", SERVER = "server_props", MAIN = yo.mpack + "_preferences";

	public static SharedPreferences prefs, settingsPrefs, privPrefs, serverPrefs, mainPrefs;
	public static SharedPreferences.Editor serverEditor, mainEditor;
	public static String fontName = "Default";
	public static Typeface typeface = Typeface.DEFAULT;

	public static void init(Context context) {
		// getSharedPreferences returns the same object for a given name within a process, so this
		// check skips re-initialising when init already ran.
		if (prefs != null && privPrefs == context.getSharedPreferences(PRIVATE, Context.MODE_PRIVATE))
			return;
		prefs = context.getSharedPreferences(PUBLIC, Context.MODE_PRIVATE);
		settingsPrefs = prefs;
		privPrefs = context.getSharedPreferences(PRIVATE, Context.MODE_PRIVATE);
		serverPrefs = context.getSharedPreferences(SERVER, Context.MODE_PRIVATE);
		mainPrefs = context.getSharedPreferences(MAIN, Context.MODE_PRIVATE);
		// These editors are created once and reused, so edits made through them accumulate until a
		// caller applies or commits them.
		serverEditor = serverPrefs.edit();
		mainEditor = mainPrefs.edit();
	}

	public static void load() {
		init(yo.getCtx());
		fontName = prefs.getString("yo_font", "Default");
		// The path is yo.datafolder + "files/fonts/" + name + ".ttf", so the name Roboto gives
		// .../files/fonts/Roboto.ttf. "Default" or a missing file falls back to Typeface.DEFAULT.
		File font = new File(yo.datafolder + "files/fonts/" + fontName + ".ttf");
		typeface = !fontName.equals("Default") && font.exists() ? Typeface.createFromFile(font) : Typeface.DEFAULT;
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static String getPrefString(String key, String def) {
		return prefs.getString(key, def);
	}

	public static int getPrefInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public static void putInt(String key, int value) {
		// Each call opens its own editor, and commit writes to disk on the calling thread before
		// returning.
		prefs.edit().putInt(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanPriv(String key) {
		return getBooleanPriv(key, false);
	}

	public static boolean getBooleanPriv(String key, boolean def) {
		return privPrefs.getBoolean(key, def);
	}

	public static void setBooleanPriv(String key, boolean value) {
		privPrefs.edit().putBoolean(key, value).commit();
	}

	public static String getStringPriv(String key) {
		// A missing private string reads as an empty string here, and a missing private int reads
		// as 0 in getIntPriv.
		return getStringPriv(key, "");
	}

	public static String getStringPriv(String key, String def) {
		return privPrefs.getString(key, def);
	}

	public static void setStringPriv(String key, String value) {
		privPrefs.edit().putString(key, value).commit();
	}

	public static int getIntPriv(String key) {
		return privPrefs.getInt(key, 0);
	}

	public static void setIntPriv(String key, int value) {
		privPrefs.edit().putInt(key, value).commit();
	}

	public static void removePrivKey(String key) {
		privPrefs.edit().remove(key).commit();
	}
}
