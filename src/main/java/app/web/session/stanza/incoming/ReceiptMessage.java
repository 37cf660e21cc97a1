/*
 * Adds a state string and a PaymentMessage key to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.session.stanza.IncomingStanza;

public class ReceiptMessage extends IncomingStanza {
    public String state;
    public PaymentMessage.Key key;

    public ReceiptMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
