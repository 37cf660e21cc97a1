/*
 * Adds a target jid, null until set, to the sender jid and id IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class LocationUnsubscribeMessage extends IncomingStanza {
    public JidKey target;

    public LocationUnsubscribeMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
