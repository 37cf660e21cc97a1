package app.web.store;

import app.data.payments.PaymentTransaction;
import app.web.protocol.PaymentMessage;

/** Gives the chat message that carried a transaction, with the transaction's note as its text. */
public class PaymentMessageStore {
    private static final PaymentMessageStore instance = new PaymentMessageStore();

    public static PaymentMessageStore getInstance() {
        return instance;
    }

    public PaymentMessage getMessage(PaymentTransaction txn) {
        if (txn == null || txn.key == null) {
            return null;
        }
        PaymentMessage message = new PaymentMessage(txn.key);
        message.transaction = txn;
        message.text = txn.note;
        return message;
    }
}
