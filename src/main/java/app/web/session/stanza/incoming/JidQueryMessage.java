/*
 * Adds a target jid to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class JidQueryMessage extends IncomingStanza {
    public JidKey target;

    public JidQueryMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
