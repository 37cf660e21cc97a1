/*
 * Incoming web payload asking for messages of a chat around a key; the before flag picks the side.
 */
package app.web.protocol.query;

import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.protocol.WebPayload;

public class MessagesQuery extends WebPayload {
    public JidKey chat;
    public PaymentMessage.Key key;
    public boolean before;
    public int count;

    public MessagesQuery() {
        super(true);
    }
}
