/*
 * Lazily built shared holder for the linked session, backed by a private preferences file named
 * qr_session. The active flag is kept in memory, not in preferences. setSecret updates the
 * in-memory secret on each call and persists it when asked.
 */
package app.web.qr;

import android.content.Context;

import app.web.core.ContextHolder;

/**
 * The session with the linked web client.
 */
public class QrSession {
    private static QrSession instance;

    public final QrPrefs prefs;
    public volatile boolean active;

    public QrSession(QrPrefs prefs) {
        this.prefs = prefs;
    }

    public static synchronized QrSession getInstance() {
        if (instance == null) {
            // The context in ContextHolder must be set before the first call, or this dereference
            // fails.
            instance = new QrSession(new QrPrefs(ContextHolder.instance.context.getSharedPreferences("qr_session",
                    Context.MODE_PRIVATE)));
        }
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setSecret(String secret, boolean save) {
        prefs.secret = secret;
        if (save) {
            prefs.save("secret", secret);
        }
    }
}
