package app.payments;

public class PaymentSettings {
}
