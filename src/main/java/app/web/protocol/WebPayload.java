package app.web.protocol;

import app.web.jid.JidKey;

/**
 * One entry that goes to or comes from the linked web client: a chat entry, a query or a result.
 */
public class WebPayload {
    public final boolean incoming;
    public int type;
    public int code;
    public JidKey jid;
    public String name;
    public long lastUpdate;
    public int modifyTag;
    public int count;
    public long pinTimestamp;
    public boolean hasMessages;
    public boolean archived;
    public long muteExpiration;
    public boolean restricted;
    public boolean markedUnread;
    public JidKey primaryJid;
    public JidKey secondaryJid;
    public String displayFingerprint;
    public byte[] mediaKey;
    public PaymentMessage message;

    public WebPayload(boolean incoming) {
        this.incoming = incoming;
    }

    public static WebPayload ofMessage(JidKey jid, PaymentMessage message) {
        WebPayload payload = new WebPayload(false);
        payload.jid = jid;
        payload.message = message;
        return payload;
    }
}
