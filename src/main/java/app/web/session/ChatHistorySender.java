package app.web.session;

import android.util.Pair;

import app.web.jid.ChatKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.qr.QrPrefs;
import app.web.qr.QrSessionManager;
import app.web.session.stanza.outgoing.WebResponse;
import app.web.store.ConversationStore;
import app.web.store.MessageStore;
import app.web.util.ThreadPoolTaskQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the web session and sends it chat history in batches.
 */
public class ChatHistorySender {
    private static final ChatHistorySender instance = new ChatHistorySender();

    public final ThreadPoolTaskQueue executor = ThreadPoolTaskQueue.getInstance();
    public final WebResponseSender messageSender = WebResponseSender.getInstance();
    public final MessageStore messageStore = MessageStore.getInstance();
    public final ConversationStore conversations = ConversationStore.getInstance();

    public static ChatHistorySender getInstance() {
        return instance;
    }

    /**
     * A chat's unread messages, oldest first, with the key of the message before them as the
     * anchor (null when they start the chat).
     */
    public Pair<PaymentMessage.Key, List<PaymentMessage>> loadChatHistory(ChatKey chat) {
        List<PaymentMessage> all = messageStore.getChatMessages(chat);
        int from = Math.max(0, all.size() - conversations.getUnreadCount(chat));
        PaymentMessage.Key anchor = from > 0 ? all.get(from - 1).key : null;
        return Pair.create(anchor, new ArrayList<>(all.subList(from, all.size())));
    }

    /**
     * Sends one batch of messages; last marks the final batch of a sync.
     */
    public void sendMessages(int type, List<PaymentMessage> messages, boolean last, boolean more, String queryId,
            ChatKey chat, PaymentMessage.Key anchor) {
        List<WebPayload> payloads = new ArrayList<>(messages.size());
        for (PaymentMessage message : messages) {
            payloads.add(WebPayload.ofMessage(message.key.chat, message));
        }
        WebResponse response = new WebResponse(last ? "messages_last" : "messages", queryId);
        response.type = type;
        response.list = payloads;
        response.text = anchor != null ? anchor.id : null;
        messageSender.send(response);
    }

    /**
     * Starts a session for the browser with its secret: 1 a new sync, 2 a resume, 3 a required
     * sync after a resume. The ref, secret and browser are saved, and the web client is told.
     */
    public void startSession(String ref, String secret, String browserId, String clientName, int type) {
        QrSessionManager manager = QrSessionManager.getInstance();
        QrPrefs prefs = manager.session.prefs;
        prefs.ref = ref;
        prefs.save("ref", ref);
        manager.session.setSecret(secret, true);
        prefs.browserId = browserId;
        prefs.save("browser", browserId);
        manager.setActive(true);
        WebResponse response = new WebResponse("session", null);
        response.ref = ref;
        response.type = type;
        response.text = clientName;
        messageSender.send(response);
    }
}
