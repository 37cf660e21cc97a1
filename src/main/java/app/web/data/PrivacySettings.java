/*
 * Reads privacy choices from a private preferences file named privacy_settings. The file is
 * fetched through the app instance on each call, and one shared instance serves every caller.
 */
package app.web.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.talritro.App;

public class PrivacySettings {
    /**
     * These are the values getStatusDistribution can return.
     */
    public static final int STATUS_CONTACTS = 0;
    public static final int STATUS_CONTACTS_EXCEPT = 1;
    public static final int STATUS_ONLY_SHARE_WITH = 2;

    private static final PrivacySettings instance = new PrivacySettings();

    public static PrivacySettings getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("privacy_settings", Context.MODE_PRIVATE);
    }

    public boolean isFirstStatusConfirmed() {
        return preferences().getBoolean("first_status_confirmed", false);
    }

    /**
     * Once set, the flag reads true. apply() saves in the background, but later reads still see
     * the new value.
     */
    public void setFirstStatusConfirmed() {
        preferences().edit().putBoolean("first_status_confirmed", true).apply();
    }

    public int getStatusDistribution() {
        // If the key was never stored, this returns STATUS_CONTACTS.
        return preferences().getInt("status_distribution", STATUS_CONTACTS);
    }
}
