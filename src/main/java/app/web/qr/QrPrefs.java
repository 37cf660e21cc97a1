/*
 * Loads the session values from preferences once, in the constructor. epochId is not read there
 * and starts null. save writes one string asynchronously and leaves the matching field untouched,
 * so callers update both.
 */
package app.web.qr;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The linked session's saved values: ref, login token, secret, browser, epoch.
 */
public class QrPrefs {
    public final SharedPreferences preferences;
    public String ref;
    public String token;
    public String secret;
    public String browserId;
    public String epochId;
    public boolean browserChanged;

    public QrPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
        ref = preferences.getString("ref", null);
        token = preferences.getString("token", null);
        secret = preferences.getString("secret", null);
        browserId = preferences.getString("browser", null);
        browserChanged = preferences.getBoolean("browser_changed", false);
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean isCurrentBrowser(String id) {
        // Also true when both the stored id and the argument are null.
        return TextUtils.equals(browserId, id);
    }
}
