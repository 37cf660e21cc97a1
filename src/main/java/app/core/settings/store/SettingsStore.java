/*
 * A SharedStore bound to the preferences file named "settings".
 */
package app.core.settings.store;

import android.content.Context;

import app.core.prefs.SharedStore;

public class SettingsStore extends SharedStore {
    public SettingsStore(Context context) {
        super(context, "settings");
    }
}
