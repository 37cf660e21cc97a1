/*
 * Turns the query target into a group jid and reads that group from the listener's group store. It
 * sends one entry per participant under queryId, then acks. Unlike query 11, the constructor takes
 * the jid before the queryId.
 */
package app.web;

import app.web.jid.GroupJid;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.protocol.WebPayload;
import app.web.protocol.query.Type12Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 12: a group's participants, as a list of type 12 (admins with code 1); a jid that is not a group gives 400.
 */
public class Type12QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final Type12Query query;
    public final String queryId;
    public final JidKey jid;
    public Type12QueryTask(WebMessageListener listener, Type12Query query, JidKey jid, String queryId) {
        this.listener = listener;
        this.query = query;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        // A null query is treated like a target that is not a group.
        GroupJid group = query == null ? null : GroupJid.from(query.target);
        if (group == null) {
            listener.sendError(jid, queryId, 400);
            return;
        }
        // A group missing from the store falls back to a new Group for that jid, so an unknown
        // group still gets a list instead of an error.
        GroupStore.Group g = listener.groupStore.groups.getOrDefault(group, new GroupStore.Group(group));
        List<WebPayload> list = new ArrayList<>();
        for (UserJid user : g.participants) {
            WebPayload payload = new WebPayload(false);
            payload.jid = user;
            payload.code = g.admins.contains(user) ? 1 : 0;
            list.add(payload);
        }
        listener.messageSender.sendList(queryId, list, 12);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
