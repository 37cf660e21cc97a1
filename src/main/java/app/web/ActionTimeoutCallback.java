/*
 * Reports a timed-out web code action with status 0, first to the QR session manager and then to
 * the web client.
 */
package app.web;

import com.whatsapp.util.Log;

/**
 * A code action got no answer: the web client gets error 0.
 */
public class ActionTimeoutCallback implements Runnable {
    public final WebMessageListener listener;
    public final String queryId;

    public ActionTimeoutCallback(WebMessageListener listener, String queryId) {
        this.listener = listener;
        this.queryId = queryId;
    }

    @Override
    public void run() {
        Log.w("web/code/timeout " + queryId);
        listener.qrSessionManager.reportResult(queryId, 0);
        listener.messageSender.sendStatus(queryId, 0);
    }
}
