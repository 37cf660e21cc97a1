/*
 * Adds a GroupAction, null until set, to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.GroupAction;
import app.web.session.stanza.IncomingStanza;

public class GroupActionMessage extends IncomingStanza {
    public GroupAction action;

    public GroupActionMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
