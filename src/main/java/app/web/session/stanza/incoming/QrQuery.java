/*
 * Adds an int query type, zero until set, and a WebPayload to IncomingStanza's sender jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;
import app.web.session.stanza.IncomingStanza;

public class QrQuery extends IncomingStanza {
    public int queryType;
    public WebPayload payload;

    public QrQuery(JidKey jid, String id) {
        super(jid, id);
    }
}
