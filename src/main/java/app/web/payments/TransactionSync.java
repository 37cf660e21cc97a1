package app.web.payments;

public class TransactionSync {
    /** Told how a sync went; asked to load again when the sync changed the stored transaction. */
    public interface Listener extends ActionButtonsHelper.RetryListener {
        void onSyncRequestError(PaymentError error);

        void onSyncResponseSuccess(PaymentResponse response);

        void onSyncResponseError(PaymentError error);
    }
}
