/*
 * Wraps group, invite-code and media-retry requests in Iq objects and hands each to the shared
 * Outbox inside a task given to the shared ThreadPoolTaskQueue. Within that same task, the Outbox
 * passes the Iq to the chat server and then calls the Iq's callback: onSuccess for code 200,
 * onTimeout for 0 and onError for anything else. Callbacks therefore run on the thread that runs
 * the task, not on the caller's thread. Group actions use the caller's GroupActionCallback as the
 * Iq callback; invite calls without a callback fall back to StatusCallback.
 */
package app.web.session;

import android.os.Message;

import app.web.ActionErrorCallback;
import app.web.ActionSuccessCallback;
import app.web.ActionTimeoutCallback;
import app.web.AddParticipantsCallback;
import app.web.ContactRegistry;
import app.web.GroupActionCallback;
import app.web.GroupStore;
import app.web.jid.GroupJid;
import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.protocol.ActionRequest;
import app.web.protocol.ResultCallback;
import app.web.protocol.invite.GroupInvite;
import app.web.protocol.message.MediaMessage;
import app.web.qr.QrSessionManager;
import app.web.util.ThreadPoolTaskQueue;

import java.util.List;

/**
 * Sends group, invite and media requests to the chat server off the calling thread; the answers
 * go to the callbacks.
 */
public class GroupActionSender {
    private static final GroupActionSender instance = new GroupActionSender();

    public final Connection connectionState = Connection.getInstance();
    public final Outbox outbox = Outbox.getInstance();
    public final ThreadPoolTaskQueue executor = ThreadPoolTaskQueue.getInstance();

    public static GroupActionSender getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * The Message's what, arg1 and arg2 are all 0, and the Outbox reads only obj, so the Iq alone
     * decides what is sent and which callback fires.
     */
    public void send(Iq iq) {
        execute(() -> outbox.send(Message.obtain(null, 0, 0, 0, iq)));
    }

    /**
     * Joins the group an invite code opens: success gets the group, an unknown code the error,
     * no answer the timeout.
     */
    public void sendCodeAction(String code, ActionSuccessCallback success, ActionErrorCallback error,
            ActionTimeoutCallback timeout, ActionRequest request) {
        // The invite code travels as the Iq value, with no target jid or users, and the request id
        // becomes the Iq id.
        Iq iq = new Iq(request.id, "code", null, null, code);
        iq.callback = new ResultCallback() {
            @Override
            public boolean isTimedOut() {
                return false;
            }

            @Override
            public void onTimeout() {
                timeout.run();
            }

            @Override
            public void onError(int errorCode) {
                error.onError(errorCode);
            }

            @Override
            public void onSuccess() {
                // Runs only after the outbox reports 200, and parses iq.result into the JidKey the
                // success callback receives.
                success.onSuccess(JidKey.parse(iq.result));
            }
        };
        send(iq);
    }

    public void removeParticipants(GroupActionCallback callback) {
        sendGroupAction(callback, "remove", callback.participants, null);
    }

    public void promoteParticipants(GroupActionCallback callback) {
        sendGroupAction(callback, "promote", callback.participants, null);
    }

    public void demoteParticipants(GroupActionCallback callback) {
        sendGroupAction(callback, "demote", callback.participants, null);
    }

    public void addParticipants(AddParticipantsCallback callback) {
        sendGroupAction(callback, "add", callback.participants, null);
    }

    /**
     * Leaving sends no users and no value; Iq turns the null user list into an empty one.
     */
    public void leaveGroup(GroupActionCallback callback) {
        sendGroupAction(callback, "leave", null, null);
    }

    public void setSubject(GroupActionCallback callback) {
        sendGroupAction(callback, "subject", null, callback.subject);
    }

    /**
     * The requested setting is stored on the callback before sending and is sent as text through
     * String.valueOf, so true becomes "true" and a null Boolean becomes "null".
     */
    public void setAnnounce(GroupJid group, Boolean announce, GroupActionCallback callback) {
        callback.value = announce;
        sendGroupAction(callback, "announce", null, String.valueOf(announce));
    }

    public void setRestrict(GroupJid group, Boolean restrict, GroupActionCallback callback) {
        callback.value = restrict;
        sendGroupAction(callback, "restrict", null, String.valueOf(restrict));
    }

    public void setEphemeral(GroupJid group, boolean ephemeral, GroupActionCallback callback) {
        callback.value = ephemeral;
        sendGroupAction(callback, "ephemeral", null, String.valueOf(ephemeral));
    }

    private void sendGroupAction(GroupActionCallback callback, String action, List<UserJid> users, String value) {
        // The group is marked pending on the calling thread before the send task is queued, so it
        // is already pending when the callback runs.
        callback.groupActionTracker.setPending(callback.group, true);
        Iq iq = new Iq(callback.request.id, action, callback.group, users, value);
        // The caller's callback is the Iq callback, so its own onSuccess, onTimeout and onError
        // see the server's answer.
        iq.callback = callback;
        send(iq);
    }

    /**
     * Asks the chat server to upload again the media of a message whose file is gone here.
     */
    public void reuploadMedia(MediaMessage message, boolean fromPhone, long delay, ResultCallback callback) {
        // The message key's id serves as the Iq id, its chat as the target and the media url as
        // the value.
        Iq iq = new Iq(message.key.id, "media_retry", message.key.chat, null, message.url);
        iq.callback = callback;
        send(iq);
    }

    /**
     * Joins the group the server answers for the invite's code; once the server takes it, this phone
     * is one of that group's participants.
     */
    public void acceptInvite(GroupInvite invite, ResultCallback callback, String source, ActionRequest request) {
        Iq iq = new Iq(request.id, "code", invite.group, null, invite.code);
        // Without a caller callback, a StatusCallback for the request id reports the outcome, and
        // on success it first adds this phone's jid to the joined group's participants.
        iq.callback = callback != null ? callback : new StatusCallback(request.id) {
            @Override
            public void onSuccess() {
                UserJid me = ContactRegistry.getInstance().meJid;
                // With no own jid known, the participant list is left as it is, but success is
                // still reported.
                if (me != null) {
                    GroupStore.getInstance().getGroup(GroupJid.from(JidKey.parse(iq.result))).participants.add(me);
                }
                // The status goes out only after the local group has been updated.
                super.onSuccess();
            }
        };
        send(iq);
    }

    public void revokeInvite(GroupJid group, List<UserJid> users, ResultCallback callback, ActionRequest request) {
        Iq iq = new Iq(request.id, "revoke_invite", group, users, null);
        iq.callback = callback != null ? callback : new StatusCallback(request.id);
        send(iq);
    }

    /**
     * Reports a request's outcome to the web client as the status of its id.
     */
    public static class StatusCallback implements ResultCallback {
        public final String id;

        public StatusCallback(String id) {
            this.id = id;
        }

        @Override
        public boolean isTimedOut() {
            return false;
        }

        @Override
        public void onTimeout() {
            // No answer is reported as error code 0, the same code the Outbox uses for a timeout.
            onError(0);
        }

        @Override
        public void onError(int code) {
            // Each outcome is recorded with the QrSessionManager first and then sent to the web
            // client as a status, with 200 meaning success.
            QrSessionManager.getInstance().reportResult(id, code);
            WebResponseSender.getInstance().sendStatus(id, code);
        }

        @Override
        public void onSuccess() {
            QrSessionManager.getInstance().reportResult(id, 200);
            WebResponseSender.getInstance().sendStatus(id, 200);
        }
    }
}
