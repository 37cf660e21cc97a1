/*
 * Incoming web payload whose sole added field is one target jid.
 */
package app.web.protocol.query;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;

public class Type30Query extends WebPayload {
    public JidKey target;

    public Type30Query() {
        super(true);
    }
}
