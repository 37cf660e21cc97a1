/*
 * Looks up the stored contact for each user in the contact list. It sends each user's jid with
 * that contact's name as a list under queryId, then acks.
 */
package app.web;

import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.protocol.WebPayload;
import app.web.store.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Query 36: the users of the phone's address book, as a list of type 36 with their contact names.
 */
public class Type36QueryTask implements Runnable {
    public final WebMessageListener listener;
    public final String queryId;
    public final JidKey jid;
    public Type36QueryTask(WebMessageListener listener, String queryId, JidKey jid) {
        this.listener = listener;
        this.queryId = queryId;
        this.jid = jid;
    }

    @Override
    public void run() {
        List<WebPayload> list = new ArrayList<>();
        // Entries follow the order of contactList.users.
        for (UserJid user : listener.contactList.users) {
            WebPayload payload = new WebPayload(false);
            payload.jid = user;
            Contact contact = listener.contactStore.getContact(user);
            // A user with no stored contact is still listed, with a null name.
            payload.name = contact != null ? contact.name : null;
            list.add(payload);
        }
        listener.messageSender.sendList(queryId, list, 36);
        listener.responder.sendAck(queryId, jid, null, "web");
    }
}
