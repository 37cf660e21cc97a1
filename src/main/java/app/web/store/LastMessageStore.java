package app.web.store;

import app.web.jid.ChatKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.message.ChatInfoMessage;

import java.util.List;

public class LastMessageStore {
    private static final LastMessageStore instance = new LastMessageStore();

    public final MessageStore messages = MessageStore.getInstance();

    public static LastMessageStore getInstance() {
        return instance;
    }

    public PaymentMessage getLastMessage(ChatKey chat) {
        List<PaymentMessage> list = messages.getChatMessages(chat);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * The newest message that is not a system message.
     */
    public PaymentMessage getLastVisibleMessage(ChatKey chat) {
        List<PaymentMessage> list = messages.getChatMessages(chat);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!(list.get(i) instanceof ChatInfoMessage)) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * The message count steps back from the newest (1 is the newest); the oldest when the chat
     * holds fewer.
     */
    public PaymentMessage getMessageBefore(ChatKey chat, int count) {
        List<PaymentMessage> list = messages.getChatMessages(chat);
        return list.isEmpty() ? null : list.get(Math.max(0, list.size() - count));
    }
}
