/*
 * Sends the block-list store's users as one entry per blocked user, each with only its jid set,
 * under queryId, then acks. No query object is carried, so the task needs only the id and the
 * asking jid.
 */
package app.web;

import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.protocol.WebPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 1: the block list, as a list of type 1.
 */
public class Type1QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final String queryId;
    public final JidKey jid;
    public Type1QueryTask(WebMessageListener listener, String queryId, JidKey jid) {
        this.listener = listener;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        List<WebPayload> list = new ArrayList<>();
        for (UserJid user : listener.blockListStore.blocked) {
            WebPayload payload = new WebPayload(false);
            payload.jid = user;
            list.add(payload);
        }
        listener.messageSender.sendList(queryId, list, 1);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
