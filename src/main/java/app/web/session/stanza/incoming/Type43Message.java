/*
 * Adds nothing to IncomingStanza, so only the sender jid and id travel.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class Type43Message extends IncomingStanza {
    public Type43Message(JidKey jid, String id) {
        super(jid, id);
    }
}
