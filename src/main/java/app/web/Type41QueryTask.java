/*
 * Scans every call in the call log and keeps those whose peer equals the target. Each kept call is
 * sent as a payload under queryId before the ack.
 */
package app.web;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type41Query;
import app.web.store.CallLogStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 41: the call log with a user (every call with no target), as a list of type 41.
 */
public class Type41QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type41Query query;
    public final String queryId;
    public final JidKey jid;
    public Type41QueryTask(WebMessageListener listener, Type41Query query, String queryId, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        List<WebPayload> list = new ArrayList<>();
        for (CallLogStore.Call call : listener.callLog.calls) {
            if (query.target == null || query.target.equals(call.peer)) {
                WebPayload payload = new WebPayload(false);
                payload.jid = call.peer;
                // The call id goes in name and the call time goes in lastUpdate.
                payload.name = call.callId;
                payload.lastUpdate = call.timestamp;
                // Code 1 marks a video call and 0 marks any other call.
                payload.code = call.video ? 1 : 0;
                list.add(payload);
            }
        }
        listener.messageSender.sendList(queryId, list, 41);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
