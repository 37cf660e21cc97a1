/*
 * Counts payment sync attempts and failures in memory and logs each event. A null error means the
 * sync succeeded, and the log shows ok instead of a code.
 */
package app.web.payments;

import com.whatsapp.util.Log;

public class FieldsStatsLogger {
    public int syncsStarted;
    public int syncsFailed;

    public void logSyncStarted() {
        syncsStarted++;
        Log.i("PAY: stats sync started " + syncsStarted);
    }

    public void logSyncResult(PaymentError error) {
        if (error != null) {
            syncsFailed++;
        }
        Log.i("PAY: stats sync result " + (error == null ? "ok" : error.code));
    }
}
