/*
 * Adds a Type171Action, null until set, to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.query.Type171Action;
import app.web.session.stanza.IncomingStanza;

public class Action171Message extends IncomingStanza {
    public Type171Action action;

    public Action171Message(JidKey jid, String id) {
        super(jid, id);
    }
}
