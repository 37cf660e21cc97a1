package app.web.core.locale;

import android.content.res.Resources;

import java.util.Locale;

import com.talritro.App;

public class LocaleResources {
    private static LocaleResources instance;

    public static synchronized LocaleResources getInstance() {
        if (instance == null) {
            instance = new LocaleResources();
        }
        return instance;
    }

    private Resources resources() {
        return App.getInstance().getResources();
    }

    public String getString(int id) {
        return resources().getString(id);
    }

    public String getPlural(int id, long quantity, Object[] args) {
        return resources().getQuantityString(id, (int) quantity, args);
    }

    public Locale getLocale() {
        return resources().getConfiguration().locale;
    }
}
