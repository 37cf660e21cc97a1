/*
 * Lazily built shared manager that drives the linked web session on top of QrSession, sharing its
 * preferences with the browser list. onQrSync records the syncing browser and calls setActive,
 * which sets the session flag and redraws or removes the ongoing notification. goUnavailable
 * clears availability and schedules the idle timer on the main looper; when it fires,
 * refreshNotification redraws with the idle text. setActive(false) or another goUnavailable
 * cancels the timer first. Query results sit in a concurrent id cache until clearIdCache, and the
 * challenge, keep-alive time and reason live in volatile fields read across threads.
 */
package app.web.qr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.web.core.ContextHolder;
import app.web.core.TimeProvider;

import com.talritro.R;
import com.whatsapp.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the linked web session: its browsers, pending challenge, query-id cache, keep-alive,
 * availability and the ongoing notification.
 */
public class QrSessionManager {
    public static final int NOTIFICATION_ID = 9;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long IDLE_TIMEOUT = 5 * 60 * 1000L;
    private static QrSessionManager instance;

    public final QrSession session;
    public final QrBrowsers browsers;
    /**
     * Maps a query id to its reported result code. ConcurrentHashMap rejects null keys, which is
     * why reportResult skips a null id.
     */
    public final Map<String, Integer> idCache = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let listeners be added while notifyAvailable iterates, without a
     * ConcurrentModificationException.
     */
    public final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    public final List<Runnable> availableListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so the idle timer runs on the main thread whichever thread posts
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks matches the pending post exactly.
     */
    public final Runnable idleTimer = this::refreshNotification;
    public volatile QrChallenge pendingChallenge;
    public volatile boolean available;
    public volatile long lastKeepAlive;
    public volatile String unavailableReason;

    public QrSessionManager(QrSession session) {
        this.session = session;
        // Uses the session's preferences file, so browser lines are stored beside the session
        // keys.
        browsers = new QrBrowsers(session.prefs.preferences);
    }

    public static synchronized QrSessionManager getInstance() {
        if (instance == null) {
            instance = new QrSessionManager(QrSession.getInstance());
        }
        return instance;
    }

    public Map<String, QrBrowsers.Entry> getBrowsers() {
        return browsers.entries;
    }

    /**
     * A browser entry is usable when it has a token and a secret of at least 64 bytes.
     */
    public QrBrowsers.Entry validateBrowser(QrBrowsers.Entry entry) {
        if (entry == null || entry.token == null || entry.secret == null) {
            return null;
        }
        try {
            // Flag 0 is Base64.DEFAULT. A 64-byte secret takes 88 encoded characters with padding,
            // and malformed input throws IllegalArgumentException.
            return Base64.decode(entry.secret, 0).length >= 64 ? entry : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String newChallenge() {
        // 32 random bytes encode to 44 characters, padding included, on one line.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The browser that just synced is remembered with its token and secret, and the session
     * starts.
     */
    public void onQrSync(String browserId, String secret, String token, String clientName, String clientVersion,
            boolean firstFlag, boolean secondFlag) {
        Log.i("qrsession/onQrSync " + clientName + " " + clientVersion + " " + firstFlag + " " + secondFlag);
        // Without a browser id nothing is stored, yet the session still turns active.
        if (browserId != null) {
            browsers.put(new QrBrowsers.Entry(browserId, secret, token, clientName, clientVersion));
        }
        setActive(true);
    }

    public void clearIdCache() {
        idCache.clear();
    }

    public void reportResult(String queryId, int code) {
        if (queryId != null) {
            idCache.put(queryId, code);
        }
    }

    public void setActive(boolean active) {
        session.active = active;
        // Going inactive also clears availability and drops any queued idle refresh.
        if (!active) {
            available = false;
            cancelIdleTimer();
        }
        // Activating does not set available, so the notification first shows the idle text.
        refreshNotification();
    }

    public void refreshKeepAlive() {
        lastKeepAlive = TimeProvider.getInstance().now();
    }

    /**
     * Shows the ongoing notification while a session is active, and removes it otherwise.
     */
    public void refreshNotification() {
        Context context = ContextHolder.instance.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling here means an idle timer that fires after deactivation just clears the
        // notification.
        if (!session.isActive()) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        // API 26 and up require a channel; creating one with an existing id updates it rather than
        // adding another.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("web", context.getString(R.string.web_channel),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, "web");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_sync).setOngoing(true)
                .setContentTitle(context.getString(R.string.web_session_active))
                .setContentText(context.getString(available ? R.string.web_session_online
                        : R.string.web_session_idle));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelIdleTimer() {
        handler.removeCallbacks(idleTimer);
    }

    public void notifyAvailable() {
        // Runs each listener on the calling thread, in the order they were added.
        for (Runnable listener : availableListeners) {
            listener.run();
        }
    }

    /**
     * The web client went away: the notification shows it idle once the idle time has passed.
     */
    public void goUnavailable(String reason) {
        available = false;
        unavailableReason = reason;
        // Removing before posting makes repeated calls restart the five-minute wait instead of
        // queueing several refreshes. Until the timer fires, the notification keeps its previous
        // text.
        cancelIdleTimer();
        handler.postDelayed(idleTimer, IDLE_TIMEOUT);
    }

    public interface ErrorListener {
        void onError(int code);
    }
}
