package compat.iq.group;

import android.os.Message;

import app.web.jid.GroupJid;
import app.web.protocol.ActionRequest;
import app.web.protocol.ResultCallback;
import app.web.session.Iq;

/**
 * Builds group requests to the chat server.
 */
public class GroupIqFactory {
    /**
     * Sets the group's description (null deletes it), naming the id it replaces and its new id.
     */
    public static Message createSetDescription(String requestId, GroupJid group, String oldId, String newId,
            String description, ResultCallback callback, ActionRequest request) {
        Iq iq = new Iq(requestId, "description", group, null, oldId + "/" + newId + ":" + description);
        iq.callback = callback;
        return Message.obtain(null, 0, 0, 0, iq);
    }
}
