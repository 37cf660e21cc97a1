/*
 * Gives a payment message's row id, or -1 when the message is null.
 */
package app.web.messages;

import app.web.protocol.PaymentMessage;

public class MessageRowIds {
    public static long getRowId(PaymentMessage message) {
        return message != null ? message.rowId : -1;
    }
}
