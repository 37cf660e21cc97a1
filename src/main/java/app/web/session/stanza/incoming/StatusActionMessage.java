/*
 * Adds a StatusAction, null until set, to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.StatusAction;
import app.web.session.stanza.IncomingStanza;

public class StatusActionMessage extends IncomingStanza {
    public StatusAction action;

    public StatusActionMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
