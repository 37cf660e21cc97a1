/*
 * Built lazily, once. Its constructor copies the service's transactions into the transaction store
 * and its payment methods into the payment store, then marks the payment store initialized.
 */
package app.web.payments;

import com.whatsapp.util.Log;

import java.io.IOException;

import app.data.payments.PaymentTransaction;
import app.web.store.PaymentTransactionStore;
import app.web.store.payments.PaymentMethod;
import app.web.store.payments.PaymentStore;

/** Sets payments up once: the payment methods and transactions come from the payments service. */
public class PaymentsComponent {
    private static PaymentsComponent instance;

    public static synchronized PaymentsComponent getInstance() {
        if (instance == null) {
            instance = new PaymentsComponent();
        }
        return instance;
    }

    /**
     * An IOException stops the copy part-way. Items already saved stay saved and initialized stays
     * unset. Later getInstance calls return this same instance without loading again.
     */
    private PaymentsComponent() {
        PaymentsService service = PaymentsService.getInstance();
        PaymentStore paymentStore = PaymentStore.getInstance();
        try {
            for (PaymentTransaction txn : service.getTransactions()) {
                PaymentTransactionStore.getInstance().saveTransaction(txn);
            }
            for (PaymentMethod method : service.methods) {
                paymentStore.savePaymentMethod(method);
            }
            // Set only after both loops have finished without an exception.
            paymentStore.initialized = true;
        } catch (IOException e) {
            Log.w("PAY: payments set-up failed", e);
        }
    }
}
