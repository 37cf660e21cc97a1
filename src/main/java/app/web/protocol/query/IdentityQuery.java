/*
 * Incoming web payload that names a user jid for an identity lookup.
 */
package app.web.protocol.query;

import app.web.protocol.WebPayload;

public class IdentityQuery extends WebPayload {
    public app.web.jid.UserJid userJid;

    public IdentityQuery() {
        super(true);
    }
}
