/*
 * Scans every pending message in the sending store and sends the ones matching the target chat as
 * a list under queryId, then acks.
 */
package app.web;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type17Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 17: the messages of a chat that are still being sent, as a list of type 17.
 */
public class Type17QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type17Query query;
    public final String queryId;
    public final JidKey jid;
    public Type17QueryTask(WebMessageListener listener, Type17Query query, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        List<WebPayload> list = new ArrayList<>();
        for (PaymentMessage message : listener.sendingStore.pending.values()) {
            // A null target matches every pending message, so the list then spans all chats.
            // Otherwise the target is compared by equals with each message's chat key.
            if (query.target == null || query.target.equals(message.key.chat)) {
                // Each entry is built with the message's own chat key rather than the query
                // target.
                list.add(WebPayload.ofMessage(message.key.chat, message));
            }
        }
        listener.messageSender.sendList(queryId, list, 17);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
