/*
 * Adds a ref, secret, browser id, token, client name and client version, plus two flags that start
 * false, to IncomingStanza's sender jid and id.
 */
package app.web.session.stanza.incoming;

import app.web.jid.JidKey;
import app.web.session.stanza.IncomingStanza;

public class QrSyncSuccess extends IncomingStanza {
    public String ref;
    public String secret;
    public String browserId;
    public String token;
    public String clientName;
    public String clientVersion;
    public boolean firstFlag;
    public boolean secondFlag;

    public QrSyncSuccess(JidKey jid, String id) {
        super(jid, id);
    }
}
