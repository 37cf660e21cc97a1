/*
 * A GroupActionCallback for adding participants that passes every argument straight to its parent
 * in the same order and adds no behavior of its own.
 */
package app.web;

import app.web.jid.GroupJid;
import app.web.jid.UserJid;
import app.web.protocol.ActionRequest;
import app.web.qr.QrSessionManager;

import java.util.List;

/**
 * The answer to adding participants; the added users become the group's participants.
 */
public class AddParticipantsCallback extends GroupActionCallback {
    public AddParticipantsCallback(QrSessionManager qrSessionManager, GroupStore groupStore,
            GroupActionTracker groupActionTracker, GroupJid group, String subject, List<UserJid> participants, int actionCode,
            ActionRequest request) {
        super(qrSessionManager, groupStore, groupActionTracker, group, subject, participants, actionCode, request);
    }
}
