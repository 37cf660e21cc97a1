/*
 * Checks that the query names a chat and, when it gives a message key, that the message store
 * knows that message. It then takes the messages after that key from the history store and sends
 * them as a list under queryId before acking.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.protocol.query.MessagesQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 20: the messages of a chat newer than the given one, as a list of type 20; an unknown chat or message gives 404.
 */
public class Type20QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final MessagesQuery query;
    public final String queryId;
    public final JidKey jid;
    public Type20QueryTask(WebMessageListener listener, MessagesQuery query, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        ChatKey chat = ChatKey.from(query.chat);
        // Because && binds tighter than ||, the message lookup runs only when the chat parsed and
        // a key was given. A null key skips the lookup and is passed as null to getMessagesAfter.
        if (chat == null || query.key != null && listener.messageStore.getMessage(query.key) == null) {
            listener.sendError(jid, queryId, 404);
            return;
        }
        List<WebPayload> list = new ArrayList<>();
        for (PaymentMessage message : listener.messageHistoryStore.getMessagesAfter(chat, query.key, null, null)) {
            list.add(WebPayload.ofMessage(chat, message));
        }
        listener.messageSender.sendList(queryId, list, 20);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
