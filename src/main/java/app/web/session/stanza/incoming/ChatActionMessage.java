/*
 * Adds a ChatAction, null until set, to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.ChatAction;
import app.web.session.stanza.IncomingStanza;

public class ChatActionMessage extends IncomingStanza {
    public ChatAction action;

    public ChatActionMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
