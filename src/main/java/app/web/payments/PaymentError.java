/*
 * An error code with its text; toString gives, for example, "PaymentError 404: no transaction t1".
 */
package app.web.payments;

public class PaymentError {
    public final int code;
    public final String text;

    public PaymentError(int code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public String toString() {
        return "PaymentError " + code + ": " + text;
    }
}
