package app.web.session;

import android.os.Message;

/**
 * Takes the incoming stanzas of the types it lists; returns true for a stanza it handled.
 */
public interface XmppMessageHandler {
    boolean handleMessage(int type, Message message);

    int[] getMessageTypes();
}
