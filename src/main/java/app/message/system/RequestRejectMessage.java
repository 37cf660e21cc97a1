/*
 * A PaymentMessage subtype that adds nothing beyond its key.
 */
package app.message.system;

import app.web.protocol.PaymentMessage;

public class RequestRejectMessage extends PaymentMessage {
    public RequestRejectMessage(Key key) {
        super(key);
    }
}
