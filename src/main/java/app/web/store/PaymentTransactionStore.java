package app.web.store;

import java.util.ArrayList;
import java.util.List;

import app.data.payments.PaymentTransaction;
import app.web.jid.JidKey;

/** The payment transactions this phone knows, each under the chat it came in and its id. */
public class PaymentTransactionStore {
    private static final PaymentTransactionStore instance = new PaymentTransactionStore();

    private final List<PaymentTransaction> transactions = new ArrayList<>();

    public static PaymentTransactionStore getInstance() {
        return instance;
    }

    public synchronized PaymentTransaction getTransaction(JidKey chatJid, String id) {
        for (PaymentTransaction txn : transactions) {
            if (txn.transactionId != null && txn.transactionId.equals(id) && txn.key.chat.equals(chatJid)) {
                return txn;
            }
        }
        return null;
    }

    public synchronized List<PaymentTransaction> getTransactions() {
        return new ArrayList<>(transactions);
    }

    /** Stores the transaction, in place of a stored one with the same chat and id. */
    public synchronized void saveTransaction(PaymentTransaction txn) {
        PaymentTransaction old = getTransaction(txn.key.chat, txn.transactionId);
        if (old != null) {
            transactions.remove(old);
        }
        transactions.add(txn);
    }
}
