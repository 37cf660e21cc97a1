package app.web.store.payments;

/** A bank account or card the user pays from or is paid into. */
public class PaymentMethod {
    public final String credentialId;
    public final String name;
    public final String accountNumber;

    public PaymentMethod(String credentialId, String name, String accountNumber) {
        this.credentialId = credentialId;
        this.name = name;
        this.accountNumber = accountNumber;
    }
}
