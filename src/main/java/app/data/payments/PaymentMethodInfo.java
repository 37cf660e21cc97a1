package app.data.payments;

public class PaymentMethodInfo {
}
