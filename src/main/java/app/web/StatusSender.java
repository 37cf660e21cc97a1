/*
 * Prepares and sends a text message the app creates. prepareMessage gives it an id and pending
 * status, the message store keeps it and mirrors it into the shared store, and the sender hands it
 * to the chat server after a delay. prepareMessage must come before insert, since insert keys the
 * stored copy by the message id.
 */
package app.web;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.web.data.AppClock;
import app.web.jid.JidKey;
import app.web.message.model.TextMessage;
import app.web.protocol.PaymentMessage;
import chatserver.ChatServer;

public class StatusSender {
    private static final StatusSender instance = new StatusSender();

    public final MessageFactory messageFactory = new MessageFactory();
    public final AppClock timeSource = AppClock.instance;
    public final MessageStore messageStore = new MessageStore();
    public final MessageSender messageSender = new MessageSender();

    public static StatusSender getInstance() {
        return instance;
    }

    public void prepareMessage(TextMessage message) {
        // A UUID without dashes is 32 hex digits; the first 20 are kept and uppercased, giving a
        // 20-character id.
        message.id = UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase();
        message.status = TextMessage.STATUS_PENDING;
    }

    public static class MessageFactory {
        public TextMessage createTextMessage(String jid, String text, long timestamp, WebPageInfo webPageInfo, TextMessage quoted, List<String> mentions) {
            return new TextMessage(jid, text, timestamp, webPageInfo, quoted, mentions);
        }
    }

    public static class MessageStore {
        public final List<TextMessage> messages = new ArrayList<>();

        public synchronized void insert(TextMessage message) {
            messages.add(message);
            // The stored copy is keyed by the chat jid, the true flag and the message id; only the
            // text and timestamp are copied onto it.
            PaymentMessage stored = new PaymentMessage(new PaymentMessage.Key(JidKey.parse(message.chatJid), true, message.id));
            stored.text = message.text;
            stored.timestamp = message.timestamp;
            app.web.store.MessageStore.getInstance().addMessage(stored);
        }
    }

    public static class MessageSender {
        public void send(TextMessage message, long delay, int priority) {
            // Delivery runs on the main looper after delay milliseconds; if the server is
            // unreachable then, nothing happens and the message stays pending, with no retry here.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                ChatServer server = ChatServer.getInstance();
                if (server.reachable) {
                    server.received.add(message);
                    message.status = TextMessage.STATUS_SERVER_ACK;
                    app.web.store.MessageStore.getInstance().setServerReceipt(message.chatJid, message.id);
                }
            }, delay);
        }
    }
}
