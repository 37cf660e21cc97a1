package app.web.protocol.query;

import app.web.jid.JidKey;

/**
 * A call action from the web client: the call id, the peer and what to do ("accept", "reject",
 * "terminate").
 */
public class Type171Action {
    public String callId;
    public JidKey peer;
    public String kind;
}
