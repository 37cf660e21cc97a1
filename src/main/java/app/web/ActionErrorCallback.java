package app.web;

import com.whatsapp.util.Log;

/**
 * A code action was refused: the web client gets the server's code.
 */
public class ActionErrorCallback {
    public final WebMessageListener listener;
    public final String queryId;

    public ActionErrorCallback(WebMessageListener listener, String queryId) {
        this.listener = listener;
        this.queryId = queryId;
    }

    public void onError(int code) {
        Log.w("web/code/error " + code);
        listener.qrSessionManager.reportResult(queryId, code);
        listener.messageSender.sendStatus(queryId, code);
    }
}
