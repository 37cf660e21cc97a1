/*
 * Builds WebResponse objects for the linked web client and hands each to the shared Outbox as the
 * obj of an android Message whose arg1 is STANZA_TYPE. The status, payload, list, contacts, init
 * and terminate answers each set the kind and the WebResponse fields they use. sendList builds its
 * own chat or group list when it is given none. isHandled answers a repeated query id from the
 * QrSessionManager's id cache. syncPending is volatile, so a write on one thread is seen by the
 * others.
 */
package app.web.session;

import android.os.Build;
import android.os.Message;

import app.web.GroupStore;
import app.web.WebMessageListener;
import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.WebPayload;
import app.web.qr.QrSessionManager;
import app.web.session.stanza.outgoing.WebResponse;
import app.web.store.Contact;
import app.web.store.ContactStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the phone's answers to the linked web client through the outbox.
 */
public class WebResponseSender {
    /**
     * Passed as the Message's arg1 on every response; the Outbox itself reads only obj.
     */
    public static final int STANZA_TYPE = 95;
    private static final WebResponseSender instance = new WebResponseSender();

    public final Connection connection = Connection.getInstance();
    public final Outbox outbox = Outbox.getInstance();
    public volatile boolean syncPending;

    public static WebResponseSender getInstance() {
        return instance;
    }

    public void send(WebResponse response) {
        outbox.send(Message.obtain(null, 0, STANZA_TYPE, 0, response));
    }

    public void sendStatus(String id, int code) {
        WebResponse response = new WebResponse("status", id);
        response.code = code;
        send(response);
    }

    public void sendPayload(String id, WebPayload payload, int type) {
        WebResponse response = new WebResponse("payload", id);
        response.payload = payload;
        response.type = type;
        send(response);
    }

    /**
     * With no list given, type 9 sends the phone's chats and type 10 the groups it is in.
     */
    public void sendList(String id, List<?> list, int type) {
        // Only a null list with type 9 or 10 is filled in here. A null list of any other type is
        // sent as null, and a given list is sent as it is.
        if (list == null && type == 9) {
            List<WebPayload> chats = new ArrayList<>();
            WebMessageListener listener = WebMessageListener.getInstance();
            for (ChatKey chat : listener.recentChatProvider.getChats()) {
                WebPayload payload = listener.newChatPayload(chat, 0);
                // Each chat payload is built with 0 as its second argument and then marked with
                // the chat's archived state.
                payload.archived = listener.conversationStore.isArchived(chat);
                chats.add(payload);
            }
            list = chats;
        } else if (list == null && type == 10) {
            List<WebPayload> groups = new ArrayList<>();
            for (GroupStore.Group group : GroupStore.getInstance().groups.values()) {
                // Groups marked as left are skipped, and count is the size of the participant
                // list, so a group with three participants sends 3.
                if (!group.left) {
                    WebPayload payload = new WebPayload(false);
                    payload.jid = group.jid;
                    payload.name = group.subject;
                    payload.count = group.participants.size();
                    groups.add(payload);
                }
            }
            list = groups;
        }
        WebResponse response = new WebResponse("list", id);
        response.list = list;
        response.type = type;
        send(response);
    }

    /**
     * A list that also carries the phone's device state and sticker hash.
     */
    public void sendListWithState(String id, List<WebPayload> list, int type, boolean last, String deviceState,
            String stickerHash, String extra) {
        // The final batch goes out as list_last; text carries the device state and ref the sticker
        // hash, reusing WebResponse's general fields.
        WebResponse response = new WebResponse(last ? "list_last" : "list", id);
        response.list = list;
        response.type = type;
        response.text = deviceState;
        response.ref = stickerHash;
        response.extra = extra;
        send(response);
    }

    public void sendContacts(ContactStore store, String id) {
        List<WebPayload> list = new ArrayList<>();
        for (Contact contact : store.getContacts()) {
            WebPayload payload = new WebPayload(false);
            payload.jid = contact.jid;
            payload.name = contact.name;
            list.add(payload);
        }
        WebResponse response = new WebResponse("contacts", id);
        response.list = list;
        send(response);
    }

    /**
     * Code 0 refuses a known browser, 1 an unknown one, 2 carries a challenge to answer.
     */
    public void sendInitResult(int code, String ref, String challenge) {
        WebResponse response = new WebResponse("init", null);
        response.code = code;
        response.ref = ref;
        response.text = challenge;
        send(response);
    }

    public void sendTerminateResult(JidKey jid, String id, boolean flag, String reason, String ref, long timestamp,
            String extra) {
        WebResponse response = new WebResponse("terminate", id);
        response.jid = jid;
        // The flag becomes code 1 or 0, and the timestamp is cut to whole seconds by integer
        // division before the int cast, so 90500 becomes 90.
        response.code = flag ? 1 : 0;
        response.text = reason;
        response.ref = ref;
        response.extra = extra;
        response.type = (int) (timestamp / 1000L);
        send(response);
    }

    public void setSyncPending(boolean pending) {
        syncPending = pending;
    }

    /**
     * A query id already answered in this epoch is answered again from the id cache, and true
     * tells the caller not to run it twice.
     */
    public boolean isHandled(String id) {
        // A null id skips the cache lookup and counts as not handled.
        Integer code = id == null ? null : QrSessionManager.getInstance().idCache.get(id);
        if (code == null) {
            return false;
        }
        // The cached code is sent again as the status, so the client gets the same answer it got
        // the first time.
        sendStatus(id, code);
        return true;
    }

    public String getDeviceState() {
        // Joins the manufacturer, model and release with single spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}
