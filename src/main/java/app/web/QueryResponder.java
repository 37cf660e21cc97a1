/*
 * Builds an ack stanza for a query id, addressed to the given jid with the ack class and type in
 * its text and extra fields, and queues it on the shared outbox with the web-response sender's
 * stanza type as the message's arg1.
 */
package app.web;

import android.os.Message;

import app.web.jid.JidKey;
import app.web.session.Outbox;
import app.web.session.WebResponseSender;
import app.web.session.stanza.outgoing.WebResponse;

/**
 * Acks the web client's stanzas.
 */
public class QueryResponder {
    private static final QueryResponder instance = new QueryResponder();

    public final Outbox outbox = Outbox.getInstance();

    public static QueryResponder getInstance() {
        return instance;
    }

    public void sendAck(String id, JidKey to, String type, String ackClass) {
        WebResponse ack = new WebResponse("ack", id);
        ack.jid = to;
        ack.text = ackClass;
        ack.extra = type;
        outbox.send(Message.obtain(null, 0, WebResponseSender.STANZA_TYPE, 0, ack));
    }
}
