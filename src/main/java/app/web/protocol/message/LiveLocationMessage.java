/*
 * Message that adds live location coordinates and an expiry to the base message.
 */
package app.web.protocol.message;

import app.web.protocol.PaymentMessage;

public class LiveLocationMessage extends PaymentMessage {
    public double latitude;
    public double longitude;
    public long expiry;

    public LiveLocationMessage(Key key) {
        super(key);
    }
}
