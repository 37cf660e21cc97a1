/*
 * Opens a conversation with the support jid that the payments service provides, passing along the
 * transaction id. If the service has no support jid, it shows a short toast instead.
 */
package app.web.payments.listeners;

import android.app.Activity;
import android.view.View;

import com.talritro.Conversation;
import com.talritro.R;

import app.data.payments.PaymentTransaction;
import app.web.GlobalUi;
import app.web.payments.PaymentsService;
import app.web.store.payments.PaymentMethod;

/** Opens the chat with payments support, which the payments service names. */
public class SupportClickListener implements View.OnClickListener {
    public final Activity activity;
    public final PaymentTransaction transaction;
    public final PaymentMethod method;

    public SupportClickListener(Activity activity, PaymentTransaction transaction, PaymentMethod method) {
        this.activity = activity;
        this.transaction = transaction;
        this.method = method;
    }

    @Override
    public void onClick(View v) {
        // Checked first because the conversation intent needs a jid to open.
        if (PaymentsService.getInstance().supportJid == null) {
            GlobalUi.getInstance().showToast(R.string.payments_support_unavailable, 0);
            return;
        }
        // The transaction id travels under the extra key extra_transaction_id for the screen that
        // receives the intent.
        activity.startActivity(Conversation.createIntent(activity, PaymentsService.getInstance().supportJid)
                .putExtra("extra_transaction_id", transaction.transactionId));
    }
}
