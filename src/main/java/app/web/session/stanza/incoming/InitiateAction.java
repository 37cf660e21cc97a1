/*
 * Adds a ref, browser id, token, mode and previous mode, all strings, to IncomingStanza's sender
 * jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class InitiateAction extends IncomingStanza {
    public String ref;
    public String browserId;
    public String token;
    public String mode;
    public String previousMode;

    public InitiateAction(JidKey jid, String id) {
        super(jid, id);
    }
}
