/*
 * Answers a web client's list query by building one payload per jid in the query and sending them
 * all as one list under the query id, then acking the jid that sent it. Contact names and the
 * block list are read through the listener's stores, and the list always goes out before the ack.
 */
package app.web;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type31Query;
import app.web.store.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries 31 and 32 over a list of jids: 31 gives each one's contact name, 32 whether it is blocked (code 1), as a list of the query's type.
 */
public class ListQueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type31Query query;
    public final int type;
    public final String queryId;
    public final JidKey jid;
    public ListQueryTask(WebMessageListener listener, Type31Query query, String queryId, int type, JidKey jid) {
        this.listener = listener;
        this.query = query;
        this.type = type;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        List<WebPayload> list = new ArrayList<>();
        for (JidKey item : query.jids) {
            WebPayload payload = new WebPayload(false);
            payload.jid = item;
            // Any type other than 31 takes the block-list branch, so type 32 and any other value
            // get blocked codes rather than names.
            if (type == 31) {
                Contact contact = listener.contactStore.getContact(item);
                payload.name = contact != null ? contact.name : null;
            } else {
                payload.code = listener.blockListStore.blocked.contains(item) ? 1 : 0;
            }
            list.add(payload);
        }
        listener.messageSender.sendList(queryId, list, type);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
