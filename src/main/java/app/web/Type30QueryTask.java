package app.web;

import app.web.jid.JidKey;
import app.web.protocol.query.Type30Query;

/**
 * Query 30 (acked when queued): asks the chat server to sync the list the query names (privacy by default) and reports the server's answer as the status.
 */
public class Type30QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type30Query query;
    public final String queryId;
    public final JidKey jid;
    public Type30QueryTask(WebMessageListener listener, Type30Query query, JidKey jid, String queryId) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        int code = listener.serverSync.sync(queryId, query.name != null ? query.name : "privacy");
        listener.qrSessionManager.reportResult(queryId, code);
        listener.messageSender.sendStatus(queryId, code);
    }
}
