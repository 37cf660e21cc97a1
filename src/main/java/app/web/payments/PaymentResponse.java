/*
 * Wraps the transaction that a successful payments request returned, as handed to sync listeners.
 */
package app.web.payments;

import app.data.payments.PaymentTransaction;

public class PaymentResponse {
    public final PaymentTransaction transaction;

    public PaymentResponse(PaymentTransaction transaction) {
        this.transaction = transaction;
    }
}
