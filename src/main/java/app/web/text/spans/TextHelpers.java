/*
 * Helpers for text: one collects spans of a type from a Spannable into a mutable list, and one
 * builds a localized label for a payment method.
 */
package app.web.text.spans;

import android.text.Spannable;

import java.util.ArrayList;
import java.util.Arrays;

import app.payments.PaymentSettings;
import app.web.core.locale.LocaleResources;
import app.web.store.payments.PaymentMethod;

import com.talritro.R;

public class TextHelpers {
    public static <T> ArrayList<T> getSpans(Spannable text, Class<T> type) {
        return new ArrayList<>(Arrays.asList(text.getSpans(0, text.length(), type)));
    }

    /** The method's name and the last four digits of its account. */
    public static String describePaymentMethod(PaymentSettings settings, LocaleResources localeResources, PaymentMethod method) {
        // A null account number is treated as empty so that the call below cannot fail on it.
        String account = method.accountNumber == null ? "" : method.accountNumber;
        // Keeps at most the last four characters: "123456" gives "3456", and "12" gives "12"
        // because the start index is clamped at 0.
        return localeResources.getString(R.string.payment_method_description, method.name,
                account.substring(Math.max(0, account.length() - 4)));
    }
}
