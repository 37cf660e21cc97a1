/*
 * Adds one string value to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class StringQueryMessage extends IncomingStanza {
    public String value;

    public StringQueryMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
