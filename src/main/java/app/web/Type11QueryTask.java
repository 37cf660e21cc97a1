/*
 * Resolves the query target to a chat and checks it against the listener's conversation store. It
 * builds the payload with listener.newChatPayload and sends it under queryId before acking the
 * asking jid. All state is read from the shared WebMessageListener.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type11Query;

/**
 * Query 11: a chat's name and unread count, as a payload of type 11; an unknown chat gives 404.
 */
public class Type11QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type11Query query;
    public final String queryId;
    public final JidKey jid;
    public Type11QueryTask(WebMessageListener listener, Type11Query query, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        ChatKey chat = ChatKey.from(query.target);
        // A target that does not parse and a chat the store does not hold both get the error, and
        // the method returns before any ack.
        if (chat == null || !listener.conversationStore.chats.containsKey(chat)) {
            listener.sendError(jid, queryId, 404);
            return;
        }
        WebPayload payload = listener.newChatPayload(chat, 0);
        listener.messageSender.sendPayload(queryId, payload, 11);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
