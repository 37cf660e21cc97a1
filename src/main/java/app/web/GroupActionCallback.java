/*
 * Result callback for one group action. The constructor fixes the group, participants, subject and
 * action code, and value must be set before onSuccess for the setting codes. onSuccess updates the
 * stored group, and then report sends the status to the QR session manager and the web client and
 * clears the group's pending mark. onTimeout and onError take the same report path without
 * changing the store.
 */
package app.web;

import app.web.jid.GroupJid;
import app.web.jid.UserJid;
import app.web.protocol.ActionRequest;
import app.web.protocol.ResultCallback;
import app.web.qr.QrSessionManager;
import app.web.session.WebResponseSender;

import java.util.List;

/**
 * The answer to a group action of the web client. Success applies the action to the group store
 * (by its action code); either way the web client gets the status and the group is no longer
 * pending.
 */
public class GroupActionCallback implements ResultCallback {
    public final QrSessionManager qrSessionManager;
    public final GroupStore groupStore;
    public final GroupActionTracker groupActionTracker;
    public final GroupJid group;
    public final String subject;
    public final List<UserJid> participants;
    public final ActionRequest request;
    public int actionCode;
    public Boolean value;
    /**
     * Volatile, so a timeout set on one thread is seen by isTimedOut on another.
     */
    public volatile boolean timedOut;

    public GroupActionCallback(QrSessionManager qrSessionManager, GroupStore groupStore, GroupActionTracker groupActionTracker,
            GroupJid group, String subject, List<UserJid> participants, int actionCode, ActionRequest request) {
        this.qrSessionManager = qrSessionManager;
        this.groupStore = groupStore;
        this.groupActionTracker = groupActionTracker;
        this.group = group;
        this.subject = subject;
        this.participants = participants;
        this.actionCode = actionCode;
        this.request = request;
    }

    @Override
    public boolean isTimedOut() {
        return timedOut;
    }

    @Override
    public void onTimeout() {
        timedOut = true;
        // A timeout reports code 0 to both receivers.
        onError(0);
    }

    @Override
    public void onError(int code) {
        report(code);
    }

    @Override
    public void onSuccess() {
        // getGroup creates the group, and its contact entry, if the store has none yet.
        GroupStore.Group g = groupStore.getGroup(group);
        switch (actionCode) {
            case 15:
                g.participants.addAll(participants);
                break;
            case 30:
                // Removed participants also lose admin rights, so no removed member stays listed
                // as an admin.
                g.participants.removeAll(participants);
                g.admins.removeAll(participants);
                break;
            case 91:
                g.admins.addAll(participants);
                break;
            case 92:
                g.admins.removeAll(participants);
                break;
            case 16:
                g.left = true;
                break;
            case 17:
                g.subject = subject;
                break;
            // Codes 161, 159 and 213 take their new state from value rather than from participants
            // or subject.
            case 161:
                g.announce = value;
                break;
            case 159:
                g.restrict = value;
                break;
            case 213:
                g.ephemeral = value;
                break;
            // An unknown code changes nothing but is still reported as success with 200.
            default:
                break;
        }
        report(200);
    }

    /**
     * The pending mark is cleared last, after both receivers have the status.
     */
    private void report(int code) {
        qrSessionManager.reportResult(request.id, code);
        WebResponseSender.getInstance().sendStatus(request.id, code);
        groupActionTracker.setPending(group, false);
    }
}
