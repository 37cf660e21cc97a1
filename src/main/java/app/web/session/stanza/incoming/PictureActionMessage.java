/*
 * Adds a PictureAction, null until set, to the sender jid and id that IncomingStanza holds.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.protocol.PictureAction;
import app.web.session.stanza.IncomingStanza;

public class PictureActionMessage extends IncomingStanza {
    public PictureAction action;

    public PictureActionMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
