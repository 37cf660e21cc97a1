/*
 * Adds a target jid and an enable flag to IncomingStanza's sender jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class ChatFlagMessage extends IncomingStanza {
    public JidKey target;
    public boolean enable;

    public ChatFlagMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
