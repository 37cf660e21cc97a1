package app.web.protocol.message;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;

/**
 * A system message in a chat; a number change carries the old and the new jid.
 */
public class ChatInfoMessage extends PaymentMessage {
    public JidKey oldJid;
    public JidKey newJid;

    public ChatInfoMessage(Key key) {
        super(key);
    }
}
