package app.web.store;

import app.web.jid.ChatKey;
import app.web.protocol.PaymentMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads runs of a chat's history around a message.
 */
public class MessageHistoryStore {
    private static final MessageHistoryStore instance = new MessageHistoryStore();

    public final MessageStore counter = MessageStore.getInstance();
    public final MessageStore lookup = counter;

    public static MessageHistoryStore getInstance() {
        return instance;
    }

    /**
     * Messages after the anchor (all of the chat's for a null anchor), oldest first, up to the
     * limit when one is given.
     */
    public List<PaymentMessage> getMessagesAfter(ChatKey chat, PaymentMessage.Key anchor, Integer limit,
            PaymentMessage.Key until) {
        PaymentMessage from = anchor == null ? null : lookup.find(anchor);
        List<PaymentMessage> list = new ArrayList<>();
        for (PaymentMessage message : counter.getChatMessages(chat)) {
            if (from == null || message.rowId > from.rowId) {
                list.add(message);
                if (message.key.equals(until) || limit != null && list.size() >= limit) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Up to count messages before the given one, oldest first; null when it is not stored.
     */
    public List<PaymentMessage> getMessagesBefore(PaymentMessage.Key key, int count, ChatKey chat) {
        PaymentMessage at = lookup.find(key);
        if (at == null) {
            return null;
        }
        List<PaymentMessage> before = new ArrayList<>();
        for (PaymentMessage message : counter.getChatMessages(at.key.getChat())) {
            if (message.rowId < at.rowId) {
                before.add(message);
            }
        }
        return new ArrayList<>(before.subList(Math.max(0, before.size() - count), before.size()));
    }
}
