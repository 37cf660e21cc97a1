/*
 * Adds a chat jid, a PaymentMessage key and an int count, zero until set, to IncomingStanza's
 * sender jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.session.stanza.IncomingStanza;

public class ReadAction extends IncomingStanza {
    public JidKey chat;
    public PaymentMessage.Key key;
    public int count;

    public ReadAction(JidKey jid, String id) {
        super(jid, id);
    }
}
