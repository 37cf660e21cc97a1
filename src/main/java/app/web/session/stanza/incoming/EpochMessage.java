/*
 * Adds an epoch id string to IncomingStanza's sender jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class EpochMessage extends IncomingStanza {
    public String epochId;

    public EpochMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
