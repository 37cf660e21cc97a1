/*
 * Comes in two variants. Without a cancel button, the container is hidden. With one, the button is
 * shown, and a click asks the payments service to cancel the request, stores any transaction it
 * returns, then tells the listener to reload.
 */
package app.web.payments;

import android.view.View;
import android.widget.Button;

import com.whatsapp.util.Log;

import java.io.IOException;

import app.data.payments.PaymentTransaction;
import app.web.protocol.PaymentMessage;
import app.web.store.PaymentTransactionStore;

/** The buttons under a transaction: a cancel button for a request that can still be canceled. */
public class ActionButtonsHelper {
    /** Loads the transaction again after an action changed it. */
    public interface RetryListener {
        void onRetryLoad();
    }

    private static final ActionButtonsHelper instance = new ActionButtonsHelper();

    public static ActionButtonsHelper getInstance() {
        return instance;
    }

    public void setup(View container, RetryListener listener, PaymentTransaction txn, PaymentMessage message, boolean details) {
        // There is nothing to offer without a cancel button, so the container stays hidden.
        container.setVisibility(View.GONE);
    }

    public void setup(View container, final RetryListener listener, final PaymentTransaction txn, PaymentMessage message,
            boolean details, Button cancelButton) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null answer leaves the stored transaction as it was.
                    PaymentTransaction answer = PaymentsService.getInstance().cancelRequest(txn.transactionId);
                    if (answer != null) {
                        PaymentTransactionStore.getInstance().saveTransaction(answer);
                    }
                } catch (IOException e) {
                    Log.w("PAY: cancel request failed", e);
                }
                listener.onRetryLoad();
            }
        });
        // The container is made visible only after the button is set up.
        container.setVisibility(View.VISIBLE);
    }
}
