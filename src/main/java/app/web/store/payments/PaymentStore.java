/*
 * Keeps payment methods in memory in one process-wide store, keyed by credential id. The methods
 * that save and look up entries are synchronized on the store, so threads can share it.
 */
package app.web.store.payments;

import java.util.HashMap;
import java.util.Map;

public class PaymentStore {
    private static final PaymentStore instance = new PaymentStore();

    /** Set once the payment methods were loaded from the payments service. */
    public volatile boolean initialized;
    private final Map<String, PaymentMethod> methods = new HashMap<>();

    public static PaymentStore getInstance() {
        return instance;
    }

    public synchronized void savePaymentMethod(PaymentMethod method) {
        // A second method with the same credential id replaces the first.
        methods.put(method.credentialId, method);
    }

    public synchronized PaymentMethod getPaymentMethod(String credentialId) {
        return methods.get(credentialId);
    }
}
