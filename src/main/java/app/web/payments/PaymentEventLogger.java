/*
 * One shared logger that writes each payment event name and its status as a single info log line.
 */
package app.web.payments;

import com.whatsapp.util.Log;

public class PaymentEventLogger {
    private static final PaymentEventLogger instance = new PaymentEventLogger();

    public static PaymentEventLogger getInstance() {
        return instance;
    }

    public void logEvent(String event, int status) {
        Log.i("PAY: event " + event + " status: " + status);
    }
}
