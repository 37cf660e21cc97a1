/*
 * When run, logs a transaction_details_shown event with the status from the load result's
 * transaction info. The task passed to the constructor is not kept.
 */
package app.web.payments.listeners;

import app.web.payments.PaymentEventLogger;

import com.talritro.payments.ui.PaymentTransactionDetailsActivity;

/** Records that the details screen showed a transaction. */
public class TransactionLoadedRunnable implements Runnable {
    public final PaymentTransactionDetailsActivity.TransactionLoadResult result;

    public TransactionLoadedRunnable(Object task, PaymentTransactionDetailsActivity.TransactionLoadResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        PaymentEventLogger.getInstance().logEvent("transaction_details_shown", result.transactionInfo.status);
    }
}
