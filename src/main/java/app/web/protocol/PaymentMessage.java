package app.web.protocol;

public class PaymentMessage {
}
