/*
 * Keeps two records of live location: when this phone's own sharing into each chat expires, and
 * the latest update from each sharer in each chat. onLocation changes the sharer records and
 * stopSharing changes the sharing map, and both then tell their registered listeners.
 * LocationSubscriptions implements both listener types. One shared instance holds all this state.
 */
package app.web.location;

import android.os.Message;

import app.web.jid.ChatKey;
import app.web.jid.UserJid;
import app.web.protocol.LocationUpdate;
import app.web.session.Outbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live locations: the chats this phone shares into until when, and the sharers seen in each chat
 * with their last update.
 */
public class LiveLocationManager {
    private static final LiveLocationManager instance = new LiveLocationManager();

    /**
     * Guards sharers, which is a plain HashMap. sharing is concurrent and is used without it.
     */
    public final Object lock = new Object();
    /**
     * Maps each chat this phone shares into to its expiry.
     */
    public final Map<ChatKey, Long> sharing = new ConcurrentHashMap<>();
    public final Map<ChatKey, Map<UserJid, Entry>> sharers = new HashMap<>();
    /**
     * These are copy-on-write lists, so notifications iterate them without any lock, and listeners
     * may be added or removed meanwhile.
     */
    public final List<SharingListener> sharingListeners = new CopyOnWriteArrayList<>();
    public final List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();

    public static LiveLocationManager getInstance() {
        return instance;
    }

    public boolean isSharing(ChatKey chat) {
        return sharing.containsKey(chat);
    }

    public long getSharingExpiry(ChatKey chat) {
        Long expiry = sharing.get(chat);
        // Returns 0 for a chat that is not being shared into.
        return expiry == null ? 0L : expiry;
    }

    public Map<ChatKey, Map<UserJid, Entry>> getSharers() {
        // Returns the live map itself, which is guarded by lock.
        return sharers;
    }

    public List<LocationUpdate> getLocations(ChatKey chat) {
        List<LocationUpdate> list = new ArrayList<>();
        // Copies the updates under the lock. The caller gets a new list it can use without
        // locking.
        synchronized (lock) {
            Map<UserJid, Entry> map = sharers.get(chat);
            if (map != null) {
                for (Entry entry : map.values()) {
                    // Entries without an update are skipped.
                    if (entry.last != null) {
                        list.add(entry.last);
                    }
                }
            }
        }
        return list;
    }

    /**
     * A sharer's update in a chat; the location listeners hear of it.
     */
    public void onLocation(ChatKey chat, LocationUpdate update, long expiry) {
        synchronized (lock) {
            // Each update replaces the sharer's whole entry, so the expiry always comes from the
            // latest call. Sharers are keyed by update.jid.
            Entry entry = new Entry(expiry);
            entry.last = update;
            sharers.computeIfAbsent(chat, c -> new HashMap<>()).put(update.jid, entry);
        }
        // Listeners are called after the lock is released, so they can call back into this
        // manager.
        for (LocationListener listener : locationListeners) {
            listener.onLocation(chat, update);
        }
    }

    /**
     * Stops sharing into the chat and tells the chat server, with the request id.
     */
    public void stopSharing(String requestId, ChatKey chat) {
        // The server request goes out only if sharing into the chat was on. Listeners still hear
        // false either way.
        if (sharing.remove(chat) != null) {
            Outbox.getInstance().send(Message.obtain(null, 0, 0, 0, new LocationSubscriptions.LocationIq("stop",
                    requestId, chat)));
        }
        for (SharingListener listener : sharingListeners) {
            listener.onSharingChanged(chat, false);
        }
    }

    public static class Entry {
        public final long expiry;
        public LocationUpdate last;

        public Entry(long expiry) {
            this.expiry = expiry;
        }
    }

    public interface SharingListener {
        void onSharingChanged(ChatKey chat, boolean sharing);
    }

    public interface LocationListener {
        void onLocation(ChatKey chat, LocationUpdate update);
    }
}
