/*
 * Fetches one transaction from the payments service and reports the outcome through the listener.
 * An IOException becomes a request error, and no answer becomes a 404 response error; otherwise
 * the result is reported as a success. The answer is stored only when its status differs from the
 * stored copy.
 */
package app.web.payments.sync;

import com.whatsapp.util.Log;

import java.io.IOException;

import app.data.payments.PaymentTransaction;
import app.web.payments.PaymentError;
import app.web.payments.PaymentResponse;
import app.web.payments.PaymentsService;
import app.web.payments.TransactionSync;
import app.web.store.PaymentTransactionStore;

/** Asks the payments service for the current state of a transaction that may still change, and stores it. */
public class PendingTransactionSync {
    public void sync(String transactionId, boolean refundPending, TransactionSync.Listener listener) {
        PaymentTransaction answer;
        try {
            answer = PaymentsService.getInstance().getTransaction(transactionId);
        } catch (IOException e) {
            listener.onSyncRequestError(new PaymentError(-1, e.getMessage()));
            return;
        }
        if (answer == null) {
            listener.onSyncResponseError(new PaymentError(404, "no transaction " + transactionId));
            return;
        }
        PaymentTransactionStore store = PaymentTransactionStore.getInstance();
        PaymentTransaction stored = store.getTransaction(answer.key.chat, transactionId);
        // A missing stored copy counts as changed. Example: stored status 1 and answer status 1
        // means no save and no reload.
        boolean changed = stored == null || stored.status != answer.status;
        if (changed) {
            Log.i("PAY: synced " + transactionId + (refundPending ? " refund" : "") + " status: " + answer.status);
            store.saveTransaction(answer);
        }
        listener.onSyncResponseSuccess(new PaymentResponse(answer));
        // Reload is requested after success is reported, and only when something was saved. The
        // listener therefore reads the updated store.
        if (changed) {
            listener.onRetryLoad();
        }
    }
}
