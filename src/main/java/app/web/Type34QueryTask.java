package app.web;

import app.web.protocol.query.Type34Query;

/**
 * Query 34 (acked when queued): syncs the block list with the chat server, records the sync and reports the answer as the status.
 */
public class Type34QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type34Query query;
    public final String queryId;
    public Type34QueryTask(WebMessageListener listener, Type34Query query, String queryId) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
    }

    @Override
    public void run() {
        int code = listener.serverSync.sync(queryId, "blocklist");
        if (code == 200) {
            listener.blockSyncStore.onSynced(String.valueOf(listener.blockListStore.blocked.hashCode()),
                    listener.clock.now());
        }
        listener.qrSessionManager.reportResult(queryId, code);
        listener.messageSender.sendStatus(queryId, code);
    }
}
