package app.web.store;

import android.os.Message;

import app.web.ReceiptCallback;
import app.web.protocol.PaymentMessage;
import app.web.session.Outbox;

/**
 * Sends read and played receipts for messages to the chat server.
 */
public class ReceiptSender {
    private static final ReceiptSender instance = new ReceiptSender();

    public final Outbox outbox = Outbox.getInstance();

    public static ReceiptSender getInstance() {
        return instance;
    }

    public void sendReceipt(PaymentMessage.Key key, int type, ReceiptCallback callback) {
        outbox.send(Message.obtain(null, 0, type, 0, new Receipt(key, type)));
        callback.onSent(key);
    }

    public static class Receipt {
        public final PaymentMessage.Key key;
        public final int type;

        public Receipt(PaymentMessage.Key key, int type) {
            this.key = key;
            this.type = type;
        }

        @Override
        public String toString() {
            return "receipt " + type + " " + key;
        }
    }
}
