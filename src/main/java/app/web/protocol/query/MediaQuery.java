/*
 * Incoming web payload naming a message by chat, direction and id for media.
 */
package app.web.protocol.query;

import app.web.jid.JidKey;
import app.web.protocol.WebPayload;

public class MediaQuery extends WebPayload {
    public JidKey chat;
    public boolean fromMe;
    public String messageId;

    public MediaQuery() {
        super(true);
    }
}
