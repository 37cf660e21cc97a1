package app.web;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;

/**
 * Query 18: a value the web client keeps on the phone, by the payload's name: its value back as a payload of type 18, 404 when none is kept.
 */
public class Type18QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final WebPayload payload;
    public final String queryId;
    public final JidKey jid;
    public Type18QueryTask(WebMessageListener listener, WebPayload payload, String queryId, JidKey jid) {
        this.listener = listener;
        this.payload = payload;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        String value = payload == null || payload.name == null ? null : listener.stateStore.values.get(payload.name);
        if (value == null) {
            listener.sendError(jid, queryId, 404);
            return;
        }
        WebPayload result = new WebPayload(false);
        result.name = value;
        listener.messageSender.sendPayload(queryId, result, 18);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
