package app.web.core.locale;

import android.content.res.Resources;

import com.talritro.App;

/**
 * The app's resources in the language it shows.
 */
public class LocaleResources {
    private static final LocaleResources instance = new LocaleResources();

    public static LocaleResources getInstance() {
        return instance;
    }

    public Resources getResources() {
        return App.getInstance().getResources();
    }

    public String getString(int id, Object... args) {
        return getResources().getString(id, args);
    }
}
