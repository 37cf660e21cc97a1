/*
 * Creates one shared instance lazily and reads resources from the App instance on each call, so a
 * configuration change is seen without rebuilding it. Formatting uses the first configured locale.
 */
package app.web.core.locale;

import android.content.res.Resources;

import com.talritro.App;

import java.util.Locale;

public class LocaleResources {
    private static LocaleResources instance;

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized LocaleResources getInstance() {
        if (instance == null) {
            instance = new LocaleResources();
        }
        return instance;
    }

    private Resources resources() {
        return App.getInstance().getResources();
    }

    public Locale getLocale() {
        return resources().getConfiguration().getLocales().get(0);
    }

    public String getString(int id) {
        return resources().getString(id);
    }

    public String getString(int id, Object... args) {
        return String.format(getLocale(), getString(id), args);
    }

    /**
     * formatString and formatPlural only delegate to getString and getQuantityString.
     */
    public String formatString(int id, Object... args) {
        return getString(id, args);
    }

    public String getQuantityString(int id, int quantity, Object... args) {
        return String.format(getLocale(), resources().getQuantityString(id, quantity), args);
    }

    public String formatPlural(int id, int quantity, Object... args) {
        return getQuantityString(id, quantity, args);
    }

    public String getPlural(int id, long quantity, Object[] args) {
        // Unlike getQuantityString, the args go to Android's own formatting instead of
        // String.format with getLocale. The long quantity is cast to int, so 4294967297 becomes 1.
        return resources().getQuantityString(id, (int) quantity, args);
    }
}
