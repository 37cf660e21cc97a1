package app.web.payments.listeners;

import com.talritro.R;

import app.web.GlobalUi;

/** The learn-more link of an error text: its help text as a toast. */
public class LearnMoreRunnable implements Runnable {
    public static final LearnMoreRunnable INSTANCE = new LearnMoreRunnable();

    @Override
    public void run() {
        GlobalUi.getInstance().showToast(R.string.payments_error_help, 1);
    }
}
