/*
 * Keeps listeners in a copy-on-write list, so they can register or unregister from any thread,
 * even during delivery. Each connection change is delivered on the main looper.
 */
package app.web;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's events to the registered listeners on the main thread.
 */
public class EventBus {
    public static final EventBus instance = new EventBus();

    public interface Listener {
        void onConnectionChanged(boolean connected);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void postConnectionChanged(boolean connected) {
        // The list is read when the posted task runs, not when it is posted, so a listener added
        // in between still gets this change.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Listener listener : listeners) {
                listener.onConnectionChanged(connected);
            }
        });
    }
}
