/*
 * Opens a dialog titled with the method's name. Its message is the description built from the
 * payment settings and locale resources.
 */
package app.web.payments.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.payments.PaymentSettings;
import app.web.core.locale.LocaleResources;
import app.web.store.payments.PaymentMethod;
import app.web.text.spans.TextHelpers;

/** Shows the payment method's details. */
public class PaymentMethodClickListener implements View.OnClickListener {
    public final Activity activity;
    public final PaymentMethod method;

    public PaymentMethodClickListener(Activity activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each click. The null listener on the positive button means OK
        // only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(method.name)
                .setMessage(TextHelpers.describePaymentMethod(PaymentSettings.getInstance(), LocaleResources.getInstance(), method))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
