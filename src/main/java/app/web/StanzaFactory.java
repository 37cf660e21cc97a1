package app.web;

import android.os.Message;
import android.util.Base64;

import app.web.jid.JidKey;
import app.web.protocol.ActionRequest;
import app.web.session.GroupActionSender;
import app.web.session.Iq;

/**
 * Builds the app's outgoing request stanzas.
 */
public class StanzaFactory {
    private static final StanzaFactory instance = new StanzaFactory();

    public static StanzaFactory getInstance() {
        return instance;
    }

    /**
     * Sets (or, with no picture, deletes) a chat's picture; the outcome is reported as the
     * request's status.
     */
    public Message createPictureStanza(JidKey chat, byte[] picture, Long timestamp, ActionRequest request, int type) {
        Iq iq = new Iq(request.id, picture == null ? "picture_delete" : "picture", chat, null,
                picture == null ? null : timestamp + ":" + Base64.encodeToString(picture, Base64.NO_WRAP));
        iq.callback = new GroupActionSender.StatusCallback(request.id);
        return Message.obtain(null, type, iq);
    }
}
