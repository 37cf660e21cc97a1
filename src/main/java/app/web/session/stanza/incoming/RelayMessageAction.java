/*
 * Adds a WebPayload, null until set, to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;
import app.web.session.stanza.IncomingStanza;

public class RelayMessageAction extends IncomingStanza {
    public WebPayload payload;

    public RelayMessageAction(JidKey jid, String id) {
        super(jid, id);
    }
}
