/*
 * Adds a ref string and an int code to IncomingStanza's sender jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class QrSyncError extends IncomingStanza {
    public String ref;
    public int code;

    public QrSyncError(JidKey jid, String id) {
        super(jid, id);
    }
}
