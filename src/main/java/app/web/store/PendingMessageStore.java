package app.web.store;

import app.web.protocol.PaymentMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages that are being sent and have no server ack yet, by id.
 */
public class PendingMessageStore {
    private static final PendingMessageStore instance = new PendingMessageStore();

    public final Map<String, PaymentMessage> pending = new ConcurrentHashMap<>();

    public static PendingMessageStore getInstance() {
        return instance;
    }
}
