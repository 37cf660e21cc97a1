package app.data.payments;

import app.core.locale.AmountFormatter;
import app.web.core.locale.LocaleResources;

public class PaymentMethodInfo {
    /** A way to pay (such as a bank transfer network), named by its label, in one currency. */
    public static class PaymentMethodType {
        public static final PaymentMethodType NONE = new PaymentMethodType("", "XXX");

        public final String label;
        public final AmountFormatter amountFormatter;

        public PaymentMethodType(String label, String currencyCode) {
            this.label = label;
            this.amountFormatter = new AmountFormatter(currencyCode);
        }

        public String formatAmount(LocaleResources localeResources, Amount amount) {
            return amountFormatter.format(localeResources, amount.value, true);
        }
    }
}
