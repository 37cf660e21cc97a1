/*
 * Sends an "exists" iq naming target through the group action queue's outbox. It answers the web
 * client under jid with the same query id: success on 200, otherwise an error carrying the code.
 * The constructor takes target before jid.
 */
package app.web;

import android.os.Message;

import app.web.jid.JidKey;
import app.web.session.Iq;

import java.util.Collections;

/**
 * Asks the chat server whether a jid is an account there: 200 when it is, else the server's code.
 */
public class JidActionTask implements Runnable {
    public final WebMessageListener listener;
    public final String queryId;
    public final JidKey jid;
    public final JidKey target;
    public JidActionTask(WebMessageListener listener, String queryId, JidKey target, JidKey jid) {
        this.listener = listener;
        this.queryId = queryId;
        this.jid = jid;
        this.target = target;
    }

    @Override
    public void run() {
        // The iq has no group and no subject, and its only participant is target.
        int code = listener.groupActionQueue.outbox.send(Message.obtain(null, 0, 0, 0,
                new Iq(queryId, "exists", null, Collections.singletonList(target), null)));
        if (code == 200) {
            listener.sendSuccess(jid, queryId);
        } else {
            listener.sendError(jid, queryId, code);
        }
    }
}
