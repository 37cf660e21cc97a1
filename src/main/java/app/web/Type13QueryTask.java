/*
 * Fills one payload from shared listener state and sends it under queryId before acking. The own
 * jid comes from the contact registry, and the push name and about text come from the profile
 * store. The query object itself is never read.
 */
package app.web;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type13Query;

/**
 * Query 13: this phone's own profile (push name and about text), as a payload of type 13.
 */
public class Type13QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type13Query query;
    public final String queryId;
    public final JidKey jid;
    public Type13QueryTask(WebMessageListener listener, Type13Query query, JidKey jid, String queryId) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        WebPayload payload = new WebPayload(false);
        payload.jid = listener.contactRegistry.meJid;
        payload.name = listener.profileStore.pushName;
        // The about text travels in the displayFingerprint field.
        payload.displayFingerprint = listener.profileStore.about;
        listener.messageSender.sendPayload(queryId, payload, 13);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
