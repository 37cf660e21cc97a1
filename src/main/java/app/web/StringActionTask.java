/*
 * Handles a phone-number lookup from the web client: only the digits are kept, a lookup IQ for
 * that user goes out through the group action outbox, and on 200 the result is recorded, the jid
 * is sent and the query is acked. Every failure goes back through sendError and skips the ack.
 */
package app.web;

import android.os.Message;
import android.text.TextUtils;

import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.protocol.WebPayload;
import app.web.session.Iq;

import java.util.Collections;

/**
 * Looks up a phone number on the chat server: its user jid as a payload of type 42 when it is an account there, else the server's code.
 */
public class StringActionTask implements Runnable {
    public final WebMessageListener listener;
    public final String value;
    public final String queryId;
    public final JidKey jid;
    public StringActionTask(WebMessageListener listener, String value, String queryId, JidKey jid) {
        this.listener = listener;
        this.value = value;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        // Every non-digit is dropped, so "+12 (34) 56" becomes "123456"; null or digit-free input
        // leaves an empty string and so a 400.
        String digits = value == null ? "" : value.replaceAll("[^0-9]", "");
        if (TextUtils.isEmpty(digits)) {
            listener.sendError(jid, queryId, 400);
            return;
        }
        UserJid user = new UserJid(digits, null);
        int code = listener.groupActionQueue.outbox.send(Message.obtain(null, 0, 0, 0,
                new Iq(queryId, "lookup", null, Collections.singletonList(user), null)));
        if (code != 200) {
            listener.sendError(jid, queryId, code);
            return;
        }
        WebPayload payload = new WebPayload(false);
        payload.jid = user;
        listener.qrSessionManager.reportResult(queryId, 200);
        listener.messageSender.sendPayload(queryId, payload, 42);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
