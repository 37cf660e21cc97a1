package app.web.session.stanza;

import app.web.jid.JidKey;

/**
 * A stanza from the linked web client: who sent it and the id its answer and ack carry.
 */
public class IncomingStanza {
    public final JidKey jid;
    public final String id;

    public IncomingStanza(JidKey jid, String id) {
        this.jid = jid;
        this.id = id;
    }
}
