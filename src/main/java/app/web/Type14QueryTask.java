/*
 * Walks every message of the target chat in the message store. It keeps the messages whose key is
 * in the store's starred set and sends them as a list under queryId, then acks.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type14Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 14: a chat's starred messages, as a list of type 14.
 */
public class Type14QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type14Query query;
    public final String queryId;
    public final JidKey jid;
    public Type14QueryTask(WebMessageListener listener, Type14Query query, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        ChatKey chat = ChatKey.from(query.target);
        List<WebPayload> list = new ArrayList<>();
        // A target that does not parse as a chat gets an empty list rather than an error.
        if (chat != null) {
            for (PaymentMessage message : listener.messageStore.getChatMessages(chat)) {
                if (listener.messageStore.starred.contains(message.key)) {
                    // Entries keep the order in which getChatMessages yields them.
                    list.add(WebPayload.ofMessage(chat, message));
                }
            }
        }
        listener.messageSender.sendList(queryId, list, 14);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
