/*
 * A PaymentMessage subtype that adds nothing beyond its key.
 */
package app.message.system;

import app.web.protocol.PaymentMessage;

public class RequestCancelMessage extends PaymentMessage {
    public RequestCancelMessage(Key key) {
        super(key);
    }
}
