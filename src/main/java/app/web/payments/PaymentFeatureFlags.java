/*
 * Shared mutable switches for payments. Handle lookup starts off and pending-transaction sync
 * starts on; the getters just read the public fields.
 */
package app.web.payments;

public class PaymentFeatureFlags {
    private static final PaymentFeatureFlags instance = new PaymentFeatureFlags();

    public boolean handleLookupEnabled;
    public boolean pendingSyncEnabled = true;

    public static PaymentFeatureFlags getInstance() {
        return instance;
    }

    public boolean isHandleLookupEnabled() {
        return handleLookupEnabled;
    }

    public boolean isPendingSyncEnabled() {
        return pendingSyncEnabled;
    }
}
