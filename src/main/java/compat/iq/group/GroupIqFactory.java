package compat.iq.group;

import android.os.Message;

import app.web.jid.GroupJid;
import app.web.protocol.ActionRequest;
import app.web.protocol.ResultCallback;
import app.web.session.Iq;
import app.web.store.Contact;
import app.web.store.ContactStore;

/**
 * Builds group requests to the chat server.
 */
public class GroupIqFactory {
    /**
     * Sets the group's description (null deletes it), naming the id it replaces and its new id; the
     * group's stored description takes it when the server does.
     */
    public static Message createSetDescription(String requestId, GroupJid group, String oldId, String newId,
            String description, ResultCallback callback, ActionRequest request) {
        Iq iq = new Iq(requestId, "description", group, null, oldId + "/" + newId + ":" + description);
        iq.callback = new ResultCallback() {
            @Override
            public boolean isTimedOut() {
                return callback.isTimedOut();
            }

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onError(int code) {
                callback.onError(code);
            }

            @Override
            public void onSuccess() {
                Contact contact = ContactStore.getInstance().getContact(group);
                if (contact != null) {
                    contact.description = new Contact.Description(newId, description);
                }
                callback.onSuccess();
            }
        };
        return Message.obtain(null, 0, 0, 0, iq);
    }
}
