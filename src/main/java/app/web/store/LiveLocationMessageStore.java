/*
 * Starts a dedicated handler thread when the class loads, and passes live-location messages on to
 * the shared MessageStore.
 */
package app.web.store;

import android.os.Handler;
import android.os.HandlerThread;

import app.web.protocol.message.LiveLocationMessage;

/**
 * Stores live-location messages on its own thread.
 */
public class LiveLocationMessageStore {
    private static final LiveLocationMessageStore instance = new LiveLocationMessageStore();

    public final Handler handler;
    public final MessageStore messages = MessageStore.getInstance();

    public LiveLocationMessageStore() {
        HandlerThread thread = new HandlerThread("live-location-store");
        thread.start();
        // getLooper blocks until the started thread has made its looper, so start must come first.
        handler = new Handler(thread.getLooper());
    }

    public static LiveLocationMessageStore getInstance() {
        return instance;
    }

    public void insert(LiveLocationMessage message, boolean notify) {
        // Passes the message's own origin, which MessageStore.insert then sets on it again.
        messages.insert(message, message.origin);
    }
}
