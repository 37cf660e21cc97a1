/*
 * Adds one code string to the sender jid and id of IncomingStanza.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class CodeAction extends IncomingStanza {
    public String code;

    public CodeAction(JidKey jid, String id) {
        super(jid, id);
    }
}
