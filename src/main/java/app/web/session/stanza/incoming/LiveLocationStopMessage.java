/*
 * Adds a target jid, null until set, to IncomingStanza's sender jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class LiveLocationStopMessage extends IncomingStanza {
    public JidKey target;

    public LiveLocationStopMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
