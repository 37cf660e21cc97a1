package app.data.payments;

/** The other side of a transaction as the payments service names it, for a party with no chat contact. */
public class PaymentParty {
    public String senderName;
    public String receiverName;
    public String senderHandle;
    public String receiverHandle;
    public int previousStatus;
    public long expiryTime;
    public long timestamp;

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSenderHandle() {
        return senderHandle;
    }

    public String getReceiverHandle() {
        return receiverHandle;
    }

    public int getPreviousStatus() {
        return previousStatus;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
