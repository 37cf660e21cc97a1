/*
 * Tracks which chats the web client follows for live location, and passes each matching update
 * from LiveLocationManager on to it as a list payload. It listens to the manager for both sharing
 * and location events, and unsubscribe detaches it once no chat is left. The chat set is guarded
 * by this object's own lock, and sends happen outside it. SubscribeTask uses the shared sender to
 * ask the chat server for a subscription.
 */
package app.web.location;

import android.os.Message;

import app.web.jid.ChatKey;
import app.web.protocol.ActionRequest;
import app.web.protocol.LocationUpdate;
import app.web.protocol.WebPayload;
import app.web.protocol.query.LiveLocationEntry;
import app.web.session.GroupActionSender;
import app.web.session.WebResponseSender;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chats whose live locations the web client follows; their updates are passed on to it.
 */
public class LocationSubscriptions implements LiveLocationManager.SharingListener,
        LiveLocationManager.LocationListener {
    private static final LocationSubscriptions instance = new LocationSubscriptions();

    public final Object lock = new Object();
    /**
     * Holds the followed chats, guarded by lock.
     */
    public final Set<ChatKey> chats = new HashSet<>();
    public final LiveLocationManager manager = LiveLocationManager.getInstance();
    public final GroupActionSender sender = GroupActionSender.getInstance();

    public static LocationSubscriptions getInstance() {
        return instance;
    }

    /**
     * Drops the chat, tells the chat server when there is a request, and stops listening when no
     * chat is left.
     */
    public void unsubscribe(ChatKey chat, ActionRequest request) {
        synchronized (lock) {
            chats.remove(chat);
            if (chats.isEmpty()) {
                manager.sharingListeners.remove(this);
                manager.locationListeners.remove(this);
            }
        }
        // Without a request, the chat is dropped locally and the chat server is not told.
        if (request != null) {
            sender.outbox.send(Message.obtain(null, 0, 0, 0, new LocationIq("unsubscribe", request.id, chat)));
        }
    }

    @Override
    public void onLocation(ChatKey chat, LocationUpdate update) {
        synchronized (lock) {
            // Updates for chats that are not followed are dropped. Only the check is made under
            // the lock.
            if (!chats.contains(chat)) {
                return;
            }
        }
        // Wraps the update as one entry whose bytes are the 24-byte form from LocationEncoder:
        // latitude, longitude and time.
        List<WebPayload> list = Collections.singletonList(new LiveLocationEntry(update.jid, 0L, 0L,
                LocationEncoder.getInstance().encode(update, update.jid).toBytes()));
        // Sent with no query id, as list kind 29.
        WebResponseSender.getInstance().sendList(null, list, 29);
    }

    @Override
    public void onSharingChanged(ChatKey chat, boolean sharing) {
        synchronized (lock) {
            if (!chats.contains(chat)) {
                return;
            }
        }
        // Sends an empty list of the same kind. Whether sharing started or stopped is not passed
        // on.
        WebResponseSender.getInstance().sendList(null, Collections.emptyList(), 29);
    }

    /**
     * A live-location request to the chat server.
     */
    public static class LocationIq {
        public final String action;
        public final String id;
        public final ChatKey chat;

        public LocationIq(String action, String id, ChatKey chat) {
            this.action = action;
            this.id = id;
            this.chat = chat;
        }

        @Override
        public String toString() {
            // This text is used for logging.
            return "location " + action + " " + chat + " id=" + id;
        }
    }
}
