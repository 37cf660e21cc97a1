package app.data.payments;

public class PaymentParty {
}
