/*
 * Runs one web-client call action on the listener and answers the web query with success or with
 * the status the listener returned.
 */
package app.web;

import app.web.jid.JidKey;
import app.web.protocol.query.Type171Action;

/**
 * A call action of the web client (accept, reject, terminate) handed to the call library: 200 when it takes it, else 409.
 */
public class Action171Task implements Runnable {
    public final WebMessageListener listener;
    public final Type171Action action;
    public final JidKey jid;
    public final String queryId;
    public Action171Task(WebMessageListener listener, Type171Action action, JidKey jid, String queryId) {
        this.listener = listener;
        this.action = action;
        this.jid = jid;
        this.queryId = queryId;
    }

    @Override
    public void run() {
        // A missing action, call id or peer is answered with 400 before the listener is asked.
        if (action == null || action.callId == null || action.peer == null) {
            listener.sendError(jid, queryId, 400);
            return;
        }
        // Terminate and reject map to type 3, and any other kind, including null, maps to 7.
        int type = "terminate".equals(action.kind) || "reject".equals(action.kind) ? 3 : 7;
        int status = listener.handleNativeWebMessage(action.callId, action.peer, type, null);
        // Only 200 counts as success; any other status is passed back unchanged as the error.
        if (status == 200) {
            listener.sendSuccess(jid, queryId);
        } else {
            listener.sendError(jid, queryId, status);
        }
    }
}
