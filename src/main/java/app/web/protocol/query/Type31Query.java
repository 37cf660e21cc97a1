/*
 * Incoming web payload carrying a list of jids, created empty and never reassigned.
 */
package app.web.protocol.query;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;

import java.util.ArrayList;
import java.util.List;

public class Type31Query extends WebPayload {
    public final List<JidKey> jids = new ArrayList<>();

    public Type31Query() {
        super(true);
    }
}
