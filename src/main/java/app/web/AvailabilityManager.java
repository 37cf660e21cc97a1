package app.web;

import android.os.Message;

import com.talritro.yo.yo;

import app.web.session.Outbox;

/**
 * The phone shows as online to the chat server while the web client is in use, unless the mod hides
 * its last seen; with the mod's always online it never goes offline.
 */
public class AvailabilityManager {
    private static final AvailabilityManager instance = new AvailabilityManager();

    public final Outbox outbox = Outbox.getInstance();
    public volatile boolean available;

    public static AvailabilityManager getInstance() {
        return instance;
    }

    public void onAvailable() {
        available = true;
        if (!yo.yoHideSeen()) {
            outbox.send(Message.obtain(null, 0, 0, 0, new ChatActions.ChatState(null, "available")));
        }
    }

    public void onUnavailable() {
        available = false;
        if (!yo.always_online()) {
            outbox.send(Message.obtain(null, 0, 0, 0, new ChatActions.ChatState(null, "unavailable")));
        }
    }
}
