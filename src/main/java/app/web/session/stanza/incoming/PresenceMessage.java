/*
 * Adds a PresenceAction, null until set, to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.PresenceAction;
import app.web.session.stanza.IncomingStanza;

public class PresenceMessage extends IncomingStanza {
    public PresenceAction action;

    public PresenceMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
