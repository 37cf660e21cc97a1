/*
 * Removes messages through the shared MessageStore, which also deletes their database rows.
 */
package app.web.store;

import app.web.jid.ChatKey;
import app.web.protocol.PaymentMessage;

import java.util.Collection;
import java.util.List;

/**
 * Deletes messages for everyone in the chat's view on this phone.
 */
public class MessageCleaner {
    private static final MessageCleaner instance = new MessageCleaner();

    public final MessageStore messages = MessageStore.getInstance();

    public static MessageCleaner getInstance() {
        return instance;
    }

    public boolean deleteMessages(Collection<PaymentMessage> list, boolean fromPhone) {
        messages.delete(list);
        // True when the collection was not empty, checked after the delete.
        return !list.isEmpty();
    }

    public boolean clearAll(ChatKey chat) {
        if (chat == null) {
            return false;
        }
        List<PaymentMessage> list = messages.getChatMessages(chat);
        messages.delete(list);
        // A chat with no messages still returns true; only a null chat returns false.
        return true;
    }
}
