/*
 * Resolves the target to a chat and sends one payload with that chat and its draft from the chat
 * data store under queryId, then acks. No path here returns an error.
 */
package app.web;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type19Query;

/**
 * Query 19: a chat's draft, as a payload of type 19 (with no name when there is none).
 */
public class Type19QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type19Query query;
    public final String queryId;
    public final JidKey jid;
    public Type19QueryTask(WebMessageListener listener, Type19Query query, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        ChatKey chat = ChatKey.from(query.target);
        WebPayload payload = new WebPayload(false);
        payload.jid = chat;
        // An unparseable target still gets a reply, with both jid and name null.
        payload.name = chat == null ? null : listener.chatDataStore.drafts.get(chat);
        listener.messageSender.sendPayload(queryId, payload, 19);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
