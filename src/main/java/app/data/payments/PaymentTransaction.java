package app.data.payments;

public class PaymentTransaction {
}
