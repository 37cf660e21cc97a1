/*
 * Adds a ref string to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class QrPing extends IncomingStanza {
    public String ref;

    public QrPing(JidKey jid, String id) {
        super(jid, id);
    }
}
