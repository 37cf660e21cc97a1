/*
 * Filters the target chat's messages from the message store through MessageTypes.isMediaType on
 * each message's mediaType. It sends the matches as a list under queryId before acking.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.MessageTypes;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type16Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 16: a chat's media messages, as a list of type 16.
 */
public class Type16QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type16Query query;
    public final String queryId;
    public final JidKey jid;
    public Type16QueryTask(WebMessageListener listener, Type16Query query, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        ChatKey chat = ChatKey.from(query.target);
        List<WebPayload> list = new ArrayList<>();
        // An unparseable target is not an error here: the list is sent empty and the ack still
        // follows.
        if (chat != null) {
            for (PaymentMessage message : listener.messageStore.getChatMessages(chat)) {
                // Which types count as media is decided by MessageTypes alone.
                if (MessageTypes.isMediaType(message.mediaType)) {
                    list.add(WebPayload.ofMessage(chat, message));
                }
            }
        }
        listener.messageSender.sendList(queryId, list, 16);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
