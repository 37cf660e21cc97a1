/*
 * For every chat key in the shared ConversationStore's chats map, collects the message
 * LastMessageStore returns and sends them all to the web client as one final batch of type 27. It
 * then acks queryId to jid after the batch has been handed to the sender.
 */
package app.web.session;

import app.web.QueryResponder;
import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.store.LastMessageStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 27 without a target: the last message of every chat, in one batch of type 27, then the
 * ack.
 */
public class Type27DefaultTask implements Runnable {
    public final ChatHistorySender historySender;
    public final String queryId;
    public final JidKey jid;

    public Type27DefaultTask(ChatHistorySender historySender, String queryId, JidKey jid) {
        this.historySender = historySender;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        List<PaymentMessage> messages = new ArrayList<>();
        for (ChatKey chat : historySender.conversations.chats.keySet()) {
            PaymentMessage last = LastMessageStore.getInstance().getLastMessage(chat);
            // Chats without a last message are left out, so the batch can be empty.
            if (last != null) {
                messages.add(last);
            }
        }
        historySender.sendMessages(27, messages, true, false, queryId, null, null);
        QueryResponder.getInstance().sendAck(queryId, jid, null, "web");
    }
}
