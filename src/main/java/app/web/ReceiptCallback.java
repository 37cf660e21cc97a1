package app.web;

import app.web.protocol.PaymentMessage;

/**
 * A read (13) or played (9) receipt went out: the stored message takes that status.
 */
public class ReceiptCallback {
    public final WebMessageListener listener;
    public final int receiptType;

    public ReceiptCallback(WebMessageListener listener, int receiptType) {
        this.listener = listener;
        this.receiptType = receiptType;
    }

    public void onSent(PaymentMessage.Key key) {
        PaymentMessage message = listener.messageStore.getMessage(key);
        if (message != null) {
            message.updateStatus(receiptType);
        }
    }
}
