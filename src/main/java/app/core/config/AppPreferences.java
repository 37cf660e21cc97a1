package app.core.config;

import android.content.Context;

import app.core.prefs.SharedStore;

import com.talritro.App;

public class AppPreferences extends SharedStore {
    private static AppPreferences instance;

    public AppPreferences(Context context) {
        super(context, "app_preferences");
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(App.getInstance());
        }
        return instance;
    }
}
