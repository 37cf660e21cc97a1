/*
 * Adds a flag, a reason, a ref, a long timestamp and extra text to IncomingStanza's sender jid and
 * id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class TerminateMessage extends IncomingStanza {
    public boolean flag;
    public String reason;
    public String ref;
    public long timestamp;
    public String extra;

    public TerminateMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
