package app.web;

import android.os.Message;

import app.web.jid.NewGroupJid;
import app.web.protocol.ActionRequest;
import app.web.protocol.GroupAction;
import app.web.session.Iq;

/**
 * Creates the group on the chat server with its subject and participants; on success the group is stored under its new jid and is no longer pending, and either way the web client gets the status.
 */
public class CreateGroupTask implements Runnable {
    public final WebMessageListener listener;
    public final NewGroupJid groupJid;
    public final GroupAction action;
    public final ActionRequest request;
    public CreateGroupTask(WebMessageListener listener, NewGroupJid groupJid, GroupAction action, ActionRequest request) {
        this.listener = listener;
        this.groupJid = groupJid;
        this.action = action;
        this.request = request;
    }

    @Override
    public void run() {
        int code = listener.groupActionQueue.outbox.send(Message.obtain(null, 0, 0, 0,
                new Iq(request.id, "create", groupJid, action.participants, action.subject)));
        listener.groupStore.pendingGroups.remove(groupJid);
        if (code == 200) {
            GroupStore.Group group = listener.groupStore.getGroup(groupJid);
            group.subject = action.subject;
            group.participants.addAll(action.participants);
            if (listener.contactRegistry.meJid != null) {
                group.participants.add(listener.contactRegistry.meJid);
                group.admins.add(listener.contactRegistry.meJid);
            }
        }
        listener.qrSessionManager.reportResult(request.id, code);
        listener.messageSender.sendStatus(request.id, code);
    }
}
