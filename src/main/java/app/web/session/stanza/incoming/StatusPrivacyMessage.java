/*
 * Adds a list of user jids and a privacy type string, both null until set, to IncomingStanza's
 * sender jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.jid.UserJid;
import app.web.session.stanza.IncomingStanza;

import java.util.ArrayList;

public class StatusPrivacyMessage extends IncomingStanza {
    public ArrayList<UserJid> users;
    public String privacyType;

    public StatusPrivacyMessage(JidKey jid, String id) {
        super(jid, id);
    }
}
