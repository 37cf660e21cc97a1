package app.web.core.locale;

import java.util.Locale;

import com.talritro.App;

public class LocaleResources {
    private static final LocaleResources instance = new LocaleResources();

    public static LocaleResources getInstance() {
        return instance;
    }

    public String getString(int id) {
        return App.getInstance().getString(id);
    }

    public Locale getLocale() {
        return App.getInstance().getResources().getConfiguration().locale;
    }
}
