package app.core.config;

import android.content.Context;

import app.core.prefs.SharedStore;

public class AppPreferences extends SharedStore {
    public AppPreferences(Context context) {
        super(context, "app_preferences");
    }
}
