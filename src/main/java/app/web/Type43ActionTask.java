package app.web;

import app.web.jid.JidKey;

/**
 * Action 43: the web client drops what it asked the phone to keep for it.
 */
public class Type43ActionTask implements Runnable {
    public final WebMessageListener listener;
    public final String queryId;
    public final JidKey jid;
    public Type43ActionTask(WebMessageListener listener, String queryId, JidKey jid) {
        this.listener = listener;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        listener.stateStore.values.clear();
        listener.sendSuccess(jid, queryId);
    }
}
