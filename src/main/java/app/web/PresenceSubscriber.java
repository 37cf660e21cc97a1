/*
 * Keeps the chats whose presence was asked for and queues a subscribe chat-state request on the
 * outbox for each call. The set is concurrent; subscribing a chat twice keeps one entry but sends
 * the request again.
 */
package app.web;

import android.os.Message;

import app.web.jid.ChatKey;
import app.web.session.Outbox;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows the presence of chats the web client looks at.
 */
public class PresenceSubscriber {
    private static final PresenceSubscriber instance = new PresenceSubscriber();

    public final Set<ChatKey> subscribed = ConcurrentHashMap.newKeySet();

    public static PresenceSubscriber getInstance() {
        return instance;
    }

    public void subscribe(ChatKey chat) {
        subscribed.add(chat);
        Outbox.getInstance().send(Message.obtain(null, 0, 0, 0, new ChatActions.ChatState(chat, "subscribe")));
    }
}
