/*
 * Holds the account's preferences in the "app_preferences" file and shares them across the process
 * through one lazily created instance bound to the application.
 */
package app.core.config;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

import app.core.prefs.SharedStore;

import com.talritro.App;

public class AppPreferences extends SharedStore {
    private static AppPreferences instance;

    public AppPreferences(Context context) {
        super(context, "app_preferences");
    }

    /** The account's country calling code; until one is stored, that of the device's country. */
    public String getCountryCode() {
        String stored = preferences.getString("cc", null);
        if (stored != null) {
            return stored;
        }
        // With no stored code, the device locale's region decides: for region "US" libphonenumber
        // gives 1, so "1" is returned.
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.getDefault().getCountry());
        // libphonenumber returns 0 for an unknown or empty region, and that becomes an empty
        // string.
        return code == 0 ? "" : Integer.toString(code);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(App.getInstance());
        }
        return instance;
    }
}
