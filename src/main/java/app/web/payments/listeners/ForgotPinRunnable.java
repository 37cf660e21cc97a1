package app.web.payments.listeners;

import android.app.Activity;

import com.talritro.R;

import app.web.GlobalUi;
import app.web.store.payments.PaymentMethod;

/** The forgot-PIN link; resetting a PIN is the bank's, which can't be had here, so it says so. */
public class ForgotPinRunnable implements Runnable {
    public final Activity activity;
    public final PaymentMethod method;

    public ForgotPinRunnable(Activity activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;
    }

    @Override
    public void run() {
        GlobalUi.getInstance().showToast(R.string.payments_pin_reset_unavailable, 1);
    }
}
