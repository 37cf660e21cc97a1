/*
 * Opens one named SharedPreferences file in private mode and exposes the preferences and a fresh
 * editor to subclasses and callers.
 */
package app.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file of the app's.
 */
public class SharedStore {
    public final SharedPreferences preferences;

    public SharedStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
